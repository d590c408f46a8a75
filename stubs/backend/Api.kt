// Part of the stand-in for the app's REST server (tests and local runs only).
// The endpoints of data/network/ApiService.kt that the stand-in serves, all computed from State.
package stubs.backend

import java.time.LocalDate

// Request bodies; every field nullable so missing values are reported as 400, not a crash.
private class CentreRequest(
    val branchId: Int? = null, val name: String? = null, val collectionDay: String? = null,
    val centreTime: String? = null, val memberCapacity: Int? = null, val fieldManagerStaffId: Int? = null,
    val remarks: String? = null, val maxGroups: Int? = null
)
private class GroupRequest(val centreId: Int? = null, val groupNumber: Int? = null, val maxMembers: Int? = null)
private class LoanApplicationSubmitRequest(val memberId: Int? = null, val loanProductId: Int? = null, val purpose: String? = null)
private class StatusRequest(val status: String? = null, val remarks: String? = null)

private fun bad(message: String): Nothing = throw ApiError(400, message)
private fun notFound(message: String): Nothing = throw ApiError(404, message)
private fun <T> List<T>.nextId(id: (T) -> Int) = (maxOfOrNull(id) ?: 0) + 1

fun apiRoutes(s: State): List<Route> = listOf(
    Route("GET", "branches") { c ->
        val status = c.queryString("status")
        s.branches.filter { status == null || it.status.equals(status, true) }
    },

    // --- Centres and groups ---
    Route("GET", "centres") { c ->
        val branchId = c.queryInt("branchId")
        val staffId = c.queryInt("staffId")
        s.centres.filter { (branchId == null || it.branchId == branchId) && (staffId == null || it.fieldManagerStaffId == staffId) }
            .map(s::viewCentre)
    },
    Route("POST", "centres") { c ->
        val req = c.json(CentreRequest::class.java)
        val branch = s.branch(req.branchId) ?: bad("Branch not found: ${req.branchId}")
        if (req.name.isNullOrBlank()) bad("Centre name is required")
        if (req.fieldManagerStaffId != null && s.staffOf(req.fieldManagerStaffId) == null)
            bad("Field manager staff not found: ${req.fieldManagerStaffId}")
        val number = s.centres.count { it.branchId == branch.id } + 1
        val centre = Centre(
            id = s.centres.nextId { it.id }, name = req.name.trim(), code = "%s-C%03d".format(branch.code, number),
            collectionDay = req.collectionDay, centreTime = req.centreTime, memberCapacity = req.memberCapacity,
            maxGroups = req.maxGroups, fieldManagerStaffId = req.fieldManagerStaffId, status = "ACTIVE",
            branchId = branch.id, remarks = req.remarks
        )
        s.centres.add(centre)
        s.audit(c.username, "CREATE_CENTRE", "CENTRE", centre.id.toLong(), "Created centre ${centre.name} (${centre.code})")
        s.viewCentre(centre)
    },
    Route("GET", "groups") { c ->
        val centreId = c.queryInt("centreId")
        s.groups.filter { centreId == null || it.centreId == centreId }
    },
    Route("POST", "groups") { c ->
        val req = c.json(GroupRequest::class.java)
        val centre = s.centre(req.centreId) ?: bad("Centre not found: ${req.centreId}")
        val number = req.groupNumber ?: bad("Group number is required")
        if (number <= 0) bad("Group number must be positive")
        if (req.maxMembers != null && req.maxMembers <= 0) bad("maxMembers must be positive")
        val existing = s.groups.filter { it.centreId == centre.id }
        if (existing.any { it.groupNumber == number }) bad("Group $number already exists in centre ${centre.name}")
        if (centre.maxGroups != null && existing.size >= centre.maxGroups!!)
            bad("Centre ${centre.name} already has its maximum of ${centre.maxGroups} groups")
        val group = Group(s.groups.nextId { it.id }, number, req.maxMembers, "ACTIVE", centre.id)
        s.groups.add(group)
        s.audit(c.username, "CREATE_GROUP", "GROUP", group.id.toLong(), "Created group $number in centre ${centre.name}")
        group
    },

    // --- Members ---
    Route("GET", "members") { c ->
        val branchId = c.queryInt("branchId")
        val centreId = c.queryInt("centreId")
        val groupId = c.queryInt("groupId")
        s.members.filter {
            (branchId == null || it.branchId == branchId) && (centreId == null || it.centreId == centreId) &&
                (groupId == null || it.groupId == groupId)
        }.map(s::viewMember)
    },
    Route("GET", "members/{id}") { c -> s.viewMember(s.member(c.pathInt("id")) ?: notFound("Member not found")) },
    Route("GET", "members/{id}/savings-deposit") { c ->
        val member = s.member(c.pathInt("id")) ?: notFound("Member not found")
        val account = s.savings.find { it.memberId == member.id } ?: notFound("No savings account for member ${member.id}")
        mapOf("currentBalance" to account.currentBalance)
    },

    // --- KYC ---
    Route("GET", "members/{id}/kyc/documents") { c ->
        val member = s.member(c.pathInt("id")) ?: notFound("Member not found")
        s.kycDocuments.filter { it.memberId == member.id }
    },
    Route("POST", "members/{id}/kyc/documents") { c ->
        val member = s.member(c.pathInt("id")) ?: notFound("Member not found")
        val docType = c.queryString("docType") ?: bad("docType is required")
        val docNumber = c.queryString("documentNumber") ?: bad("documentNumber is required")
        val parts = parseMultipart(c.exchange.requestHeaders.getFirst("Content-Type"), c.body)
        val file = parts.firstOrNull { it.filename != null } ?: bad("A file part is required")
        if (file.bytes.isEmpty()) bad("The uploaded file is empty")
        val id = s.kycDocuments.nextId { it.id }
        val safeName = file.filename!!.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "file" }
        val url = "/uploads/kyc/$id-$safeName"
        s.files[url] = StoredFile(file.contentType ?: "application/octet-stream", file.bytes)
        val doc = KycDocument(id, member.id, docType, docNumber, url, "PENDING", now())
        s.kycDocuments.add(doc)
        s.audit(c.username, "UPLOAD_KYC_DOCUMENT", "KYC_DOCUMENT", id.toLong(), "Uploaded $docType for member ${member.id}")
        doc
    },
    Route("POST", "members/{memberId}/kyc/documents/{documentId}/review") { c ->
        val member = s.member(c.pathInt("memberId")) ?: notFound("Member not found")
        val docId = c.pathInt("documentId")
        val doc = s.kycDocuments.find { it.id == docId && it.memberId == member.id }
            ?: notFound("KYC document $docId not found for member ${member.id}")
        val req = c.json(StatusRequest::class.java)
        val status = req.status?.trim()?.uppercase()
        if (status != "APPROVED" && status != "REJECTED") bad("status must be APPROVED or REJECTED")
        if (status == "REJECTED" && req.remarks.isNullOrBlank()) bad("Remarks are required when rejecting a document")
        doc.reviewStatus = status
        doc.reviewRemarks = req.remarks
        doc.reviewedByUsername = c.username
        doc.reviewedAt = now()
        s.audit(c.username, "REVIEW_KYC_DOCUMENT", "KYC_DOCUMENT", doc.id.toLong(), "$status ${doc.docType} of member ${member.id}")
        doc
    },
    Route("POST", "members/{memberId}/kyc/verify") { c ->
        val member = s.member(c.pathInt("memberId")) ?: notFound("Member not found")
        val req = c.json(StatusRequest::class.java)
        val status = req.status?.trim()?.uppercase()?.removePrefix("KYC_")
        if (status != "APPROVED" && status != "REJECTED") bad("status must be APPROVED or REJECTED")
        if (status == "REJECTED" && req.remarks.isNullOrBlank()) bad("Remarks are required when rejecting KYC")
        member.status = status
        s.audit(c.username, "VERIFY_MEMBER_KYC", "MEMBER", member.id.toLong(), "KYC $status: ${req.remarks ?: ""}".trim())
        s.viewMember(member)
    },

    // --- Staff and products ---
    Route("GET", "staff") { _ -> s.staff.map(s::viewStaff) },
    Route("GET", "loan-products") { _ -> s.loanProducts },

    // --- Loan applications ---
    Route("GET", "loan-applications") { c ->
        val memberId = c.queryInt("memberId")
        val status = c.queryString("status")
        val staffId = c.queryInt("staffId")
        s.loanApplications.filter {
            (memberId == null || it.memberId == memberId) && (status == null || it.status.equals(status, true)) &&
                (staffId == null || it.fieldManagerStaffId == staffId)
        }.map(s::viewApplication)
    },
    Route("GET", "loan-applications/{id}") { c ->
        val id = c.pathInt("id")
        s.viewApplication(s.loanApplications.find { it.id == id } ?: notFound("Loan application not found"))
    },
    Route("POST", "loan-applications") { c ->
        val req = c.json(LoanApplicationSubmitRequest::class.java)
        val member = s.member(req.memberId) ?: bad("Member not found: ${req.memberId}")
        val product = s.product(req.loanProductId) ?: bad("Loan product not found: ${req.loanProductId}")
        if (product.status != "ACTIVE") bad("Loan product ${product.name} is not active")
        if (req.purpose.isNullOrBlank()) bad("Purpose is required")
        val user = s.user(c.username)
        val amount = product.amount ?: 0.0
        val app = LoanApplication(
            id = s.loanApplications.nextId { it.id }, memberId = member.id, loanProductId = product.id,
            requestedAmount = amount, processingFee = money(amount * (product.processingFeePercent ?: 0.0) / 100),
            installmentCount = product.installmentCount, purpose = req.purpose.trim(), status = "SUBMITTED",
            createdByUserId = user?.id, createdByUsername = c.username,
            fieldManagerStaffId = s.centre(member.centreId)?.fieldManagerStaffId,
            createdAt = now(), updatedAt = now(), insuranceAmount = product.insuranceAmount
        )
        s.loanApplications.add(app)
        s.audit(c.username, "SUBMIT_LOAN_APPLICATION", "LOAN_APPLICATION", app.id.toLong(),
            "Applied for ${product.name} ($amount) for member ${member.id}")
        s.viewApplication(app)
    },

    // --- Loans and overdues ---
    Route("GET", "loans") { c ->
        val memberId = c.queryInt("memberId")
        val status = c.queryString("status")
        s.loans.filter { (memberId == null || it.memberId == memberId) && (status == null || it.status.equals(status, true)) }
            .map(s::viewLoan)
    },
    Route("GET", "loans/{id}/repayment-schedule") { c ->
        val id = c.pathInt("id")
        s.schedule(s.loans.find { it.id == id } ?: notFound("Loan not found"))
    },
    Route("GET", "overdue") { c ->
        val memberId = c.queryInt("memberId")
        val centreId = c.queryInt("centreId")
        val groupId = c.queryInt("groupId")
        s.overdues(c.queryDate("asOf") ?: LocalDate.now()).filter {
            (memberId == null || it.memberId == memberId) && (centreId == null || it.centreId == centreId) &&
                (groupId == null || s.member(it.memberId)?.groupId == groupId)
        }
    },

    // --- Expenses, funds, audit ---
    Route("GET", "expenses") { c ->
        val branchId = c.queryLong("branchId")
        val status = c.queryString("status")
        s.expenses.filter { (branchId == null || it.branchId == branchId) && (status == null || it.status.equals(status, true)) }
            .map(s::viewExpense)
    },
    Route("GET", "reports/funds/balance") { c -> s.fundBalances(c.queryLong("branchId")) },
    Route("GET", "audit-logs") { c ->
        val userId = c.queryLong("userId")
        val action = c.queryString("action")
        val entityType = c.queryString("entityType")
        val from = c.queryDate("fromDate")
        val to = c.queryDate("toDate")
        val actor = userId?.let { id -> s.users.find { it.id.toLong() == id }?.username ?: return@Route emptyList<AuditLog>() }
        s.auditLogs.filter {
            val day = it.createdAt?.take(10)?.let(LocalDate::parse)
            (actor == null || it.actorUsername == actor) && (action == null || it.action.equals(action, true)) &&
                (entityType == null || it.entityType.equals(entityType, true)) &&
                (from == null || (day != null && !day.isBefore(from))) && (to == null || (day != null && !day.isAfter(to)))
        }.sortedByDescending { it.id }
    },
)

class Part(val name: String?, val filename: String?, val contentType: String?, val bytes: ByteArray)

/** Splits a multipart/form-data body into its parts (bytes kept as sent). */
fun parseMultipart(contentType: String?, body: ByteArray): List<Part> {
    val boundary = contentType?.split(";")?.map { it.trim() }?.find { it.startsWith("boundary=") }
        ?.removePrefix("boundary=")?.trim('"') ?: throw ApiError(400, "Expected multipart/form-data")
    val text = String(body, Charsets.ISO_8859_1)
    return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
        val split = chunk.indexOf("\r\n\r\n")
        if (split < 0) return@mapNotNull null
        val headers = chunk.substring(0, split).lines()
        val disposition = headers.find { it.startsWith("content-disposition", true) } ?: ""
        Part(
            name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
            filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
            contentType = headers.find { it.startsWith("content-type", true) }?.substringAfter(":")?.trim(),
            bytes = chunk.substring(split + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        )
    }
}
