// Part of the stand-in for the app's REST server (tests and local runs only).
// Directory endpoints (DirectoryScreen): centre edits and status, group status, branches, staff with
// employee codes and proof uploads, users with division branches, loan products. All computed from State.
package stubs.backend

import com.google.gson.JsonParser

private class CentreBody(
    val branchId: Int? = null, val name: String? = null, val collectionDay: String? = null,
    val centreTime: String? = null, val memberCapacity: Int? = null, val fieldManagerStaffId: Int? = null,
    val remarks: String? = null, val maxGroups: Int? = null
)
private class BranchBody(val name: String? = null, val code: String? = null, val address: String? = null)
private class StaffBody(
    val userId: Long? = null, val name: String? = null, val designation: String? = null,
    val contactNumber: String? = null, val emergencyContactNumber: String? = null, val branchId: Long? = null,
    val dob: String? = null, val gender: String? = null, val maritalStatus: String? = null,
    val address: String? = null, val aadhaarNumber: String? = null, val husbandOrFatherName: String? = null
)
private class UserBody(
    val username: String? = null, val password: String? = null, val role: String? = null, val status: String? = null,
    val staffId: Long? = null, val branchId: Int? = null, val branchIds: List<Int>? = null
)
private class PasswordBody(val newPassword: String? = null)
private class BranchIdsBody(val branchIds: List<Long>? = null)
private class ProductBody(
    val name: String? = null, val amount: Double? = null, val cycleNumber: Int? = null,
    val interestOrServiceCharge: Double? = null, val processingFeePercent: Double? = null,
    val preClosureChargePercent: Double? = null, val preClosureChargeAmount: Double? = null,
    val installmentCount: Int? = null, val savingsDepositAmount: Double? = null, val insuranceAmount: Double? = null,
    val interestCalculationMethod: String? = null, val installmentSchedule: String? = null
)

/** A user as the app's User model shows it: names derived, password left out. */
data class UserView(
    val id: Int, val username: String, val role: String, val status: String?, val branchId: Int?,
    val branchName: String?, val divisionBranchIds: List<Int>, val divisionBranchNames: List<String>
)

data class StaffProof(
    val id: Long, val staffId: Long, val docType: String, val fileUrl: String?,
    val documentNumber: String?, val uploadedAt: String?
)

private val ROLES = setOf(
    "SUPER_ADMIN", "ADMIN", "MANAGEMENT", "OPERATIONS_MANAGER", "DIVISION_MANAGER",
    "BRANCH_MANAGER", "ASSISTANT_BRANCH_MANAGER", "FIELD_MANAGER"
)
private val BRANCH_ROLES = setOf("BRANCH_MANAGER", "ASSISTANT_BRANCH_MANAGER", "FIELD_MANAGER")

private fun bad(message: String): Nothing = throw ApiError(400, message)
private fun notFound(message: String): Nothing = throw ApiError(404, message)

/** The status a PATCH .../status asks for; only a move between ACTIVE and INACTIVE is allowed. */
private fun statusMove(c: Call, current: String?, what: String): String {
    val to = c.queryString("status")?.trim()?.uppercase() ?: bad("status is required")
    if (to != "ACTIVE" && to != "INACTIVE") bad("status must be ACTIVE or INACTIVE")
    if (to == (current ?: "ACTIVE")) bad("$what is already $to")
    return to
}

private fun State.checkDivisionBranches(ids: List<Int>, managerId: Int?) {
    ids.forEach { id -> branch(id) ?: bad("Branch not found: $id") }
    val held = users.filter { it.role == "DIVISION_MANAGER" && it.id != managerId }
        .flatMap { u -> u.divisionBranchIds.filter { it in ids }.map { u.username to it } }
    held.firstOrNull()?.let { (name, id) -> bad("${branch(id)!!.name} is already assigned to division manager $name") }
}

private fun State.checkUser(req: UserBody, self: UserAccount?): String {
    val username = req.username?.trim().orEmpty()
    if (username.isEmpty()) bad("Username is required")
    if (users.any { it.username.equals(username, true) && it !== self }) bad("Username $username is already taken")
    val role = req.role ?: bad("Role is required")
    if (role !in ROLES) bad("Unknown role: $role")
    if (req.branchId != null) branch(req.branchId) ?: bad("Branch not found: ${req.branchId}")
    if (role in BRANCH_ROLES && req.branchId == null) bad("A branch is required for $role")
    return username
}

private fun checkProduct(req: ProductBody): String {
    val name = req.name?.trim().orEmpty().ifEmpty { bad("Product name is required") }
    val amount = req.amount ?: 0.0
    if (amount <= 0) bad("Amount must be greater than zero")
    if ((req.installmentCount ?: 0) <= 0) bad("Installment count must be greater than zero")
    if ((req.interestOrServiceCharge ?: -1.0) < 0) bad("Interest / service charge must not be negative")
    if ((req.processingFeePercent ?: -1.0) !in 0.0..100.0) bad("Processing fee must be between 0 and 100 percent")
    // A given schedule is a JSON array of rows with a principal each; they must cover the amount.
    req.installmentSchedule?.takeIf { it.isNotBlank() }?.let { json ->
        val principals = try {
            JsonParser.parseString(json).asJsonArray.map { it.asJsonObject.get("principal").asDouble }
        } catch (e: Exception) {
            bad("Malformed installment schedule")
        }
        if (principals.any { it < 0 }) bad("The schedule has a negative principal")
        if (kotlin.math.abs(principals.sum() - amount) > 0.5) bad("The schedule's principal (${principals.sum()}) does not add up to the amount ($amount)")
    }
    return name
}

fun directoryRoutes(s: State): List<Route> = listOf(
    // --- Centres and groups ---
    Route("PUT", "centres/{id}") { c ->
        val centre = s.centre(c.pathInt("id")) ?: notFound("Centre not found")
        val req = c.json(CentreBody::class.java)
        val branch = s.branch(req.branchId) ?: bad("Branch not found: ${req.branchId}")
        if (req.name.isNullOrBlank()) bad("Centre name is required")
        if (req.fieldManagerStaffId != null && s.staffOf(req.fieldManagerStaffId) == null)
            bad("Field manager staff not found: ${req.fieldManagerStaffId}")
        centre.apply {
            name = req.name.trim(); branchId = branch.id; collectionDay = req.collectionDay; centreTime = req.centreTime
            memberCapacity = req.memberCapacity; maxGroups = req.maxGroups
            fieldManagerStaffId = req.fieldManagerStaffId; remarks = req.remarks
        }
        s.audit(c.username, "UPDATE_CENTRE", "CENTRE", centre.id.toLong(), "Updated centre ${centre.name}")
        s.viewCentre(centre)
    },
    Route("PATCH", "centres/{id}/status") { c ->
        val centre = s.centre(c.pathInt("id")) ?: notFound("Centre not found")
        centre.status = statusMove(c, centre.status, "Centre ${centre.name}")
        s.audit(c.username, "UPDATE_CENTRE_STATUS", "CENTRE", centre.id.toLong(), "${centre.name} is now ${centre.status}")
        s.viewCentre(centre)
    },
    Route("PATCH", "groups/{id}/status") { c ->
        val group = s.group(c.pathInt("id")) ?: notFound("Group not found")
        group.status = statusMove(c, group.status, "Group ${group.groupNumber}")
        s.audit(c.username, "UPDATE_GROUP_STATUS", "GROUP", group.id.toLong(), "Group ${group.groupNumber} is now ${group.status}")
        group
    },

    // --- Branches ---
    Route("POST", "branches") { c ->
        val req = c.json(BranchBody::class.java)
        val name = req.name?.trim().orEmpty().ifEmpty { bad("Branch name is required") }
        val code = req.code?.trim()?.uppercase().orEmpty().ifEmpty { bad("Branch code is required") }
        if (s.branches.any { it.code.equals(code, true) }) bad("Branch code $code is already used")
        val branch = Branch(
            id = (s.branches.maxOfOrNull { it.id } ?: 0) + 1, name = name, code = code,
            address = req.address?.trim()?.ifEmpty { null }, status = "ACTIVE", createdAt = now()
        )
        s.branches.add(branch)
        s.audit(c.username, "CREATE_BRANCH", "BRANCH", branch.id.toLong(), "Created branch $name ($code)")
        branch
    },
    Route("PUT", "branches/{id}") { c ->
        val branch = s.branch(c.pathInt("id")) ?: notFound("Branch not found")
        val req = c.json(BranchBody::class.java)
        val name = req.name?.trim().orEmpty().ifEmpty { bad("Branch name is required") }
        val code = req.code?.trim()?.uppercase().orEmpty().ifEmpty { bad("Branch code is required") }
        if (s.branches.any { it.code.equals(code, true) && it !== branch }) bad("Branch code $code is already used")
        branch.name = name
        branch.code = code
        branch.address = req.address?.trim()?.ifEmpty { null }
        s.audit(c.username, "UPDATE_BRANCH", "BRANCH", branch.id.toLong(), "Updated branch $name ($code)")
        branch
    },
    // Active branches that no other division manager holds (managerId's own stay available to it).
    Route("GET", "branches/available-for-division-manager") { c ->
        val managerId = c.queryInt("managerId")
        val held = s.users.filter { it.role == "DIVISION_MANAGER" && it.id != managerId }.flatMap { it.divisionBranchIds }
        s.branches.filter { it.status == "ACTIVE" && it.id !in held }
    },

    // --- Staff ---
    Route("GET", "staff/employee-code-preview") { c ->
        val branch = s.branch(c.queryLong("branchId") ?: bad("branchId is required")) ?: notFound("Branch not found")
        mapOf("employeeCode" to s.nextEmployeeCode(branch))
    },
    Route("POST", "staff") { c ->
        val req = c.json(StaffBody::class.java)
        val name = req.name?.trim().orEmpty().ifEmpty { bad("Staff name is required") }
        if (req.aadhaarNumber?.matches(Regex("\\d{12}")) != true) bad("Aadhaar number must be 12 digits")
        val branch = s.branch(req.branchId ?: bad("Branch is required")) ?: bad("Branch not found: ${req.branchId}")
        val user = req.userId?.let { id -> s.users.find { it.id.toLong() == id } ?: bad("User not found: $id") }
        if (user != null && s.staff.any { it.userId == user.id }) bad("User ${user.username} already has a staff record")
        val staff = Staff(
            id = (s.staff.maxOfOrNull { it.id } ?: 0) + 1, name = name, employeeCode = s.nextEmployeeCode(branch),
            designation = req.designation, contactNumber = req.contactNumber, address = req.address,
            gender = req.gender, dob = req.dob, maritalStatus = req.maritalStatus,
            husbandOrFatherName = req.husbandOrFatherName, emergencyContactNumber = req.emergencyContactNumber,
            aadhaarProvided = true, userId = user?.id, branchId = branch.id
        )
        s.staff.add(staff)
        s.audit(c.username, "CREATE_STAFF", "STAFF", staff.id.toLong(), "Created staff $name (${staff.employeeCode})")
        s.viewStaff(staff)
    },
    Route("PUT", "staff/{id}") { c ->
        val staff = s.staffOf(c.pathInt("id")) ?: notFound("Staff not found")
        val req = c.json(StaffBody::class.java)
        staff.apply {
            name = req.name?.trim().orEmpty().ifEmpty { bad("Staff name is required") }
            designation = req.designation; contactNumber = req.contactNumber
            emergencyContactNumber = req.emergencyContactNumber; dob = req.dob; gender = req.gender
            maritalStatus = req.maritalStatus; address = req.address; husbandOrFatherName = req.husbandOrFatherName
        }
        s.audit(c.username, "UPDATE_STAFF", "STAFF", staff.id.toLong(), "Updated staff ${staff.name}")
        s.viewStaff(staff)
    },
    Route("POST", "staff/{staffId}/proofs") { c ->
        val staff = s.staffOf(c.pathInt("staffId")) ?: notFound("Staff not found")
        val docType = c.queryString("docType") ?: bad("docType is required")
        val number = c.queryString("documentNumber") ?: bad("documentNumber is required")
        val file = parseMultipart(c.exchange.requestHeaders.getFirst("Content-Type"), c.body).firstOrNull { it.filename != null }
            ?: bad("A file part is required")
        if (file.bytes.isEmpty()) bad("The uploaded file is empty")
        val id = (s.staffProofs.maxOfOrNull { it.id } ?: 0L) + 1
        val url = "/uploads/staff/$id-" + file.filename!!.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "_")
        s.files[url] = StoredFile(file.contentType ?: "application/octet-stream", file.bytes)
        val proof = StaffProof(id, staff.id.toLong(), docType, url, number, now())
        s.staffProofs.add(proof)
        s.audit(c.username, "UPLOAD_STAFF_PROOF", "STAFF", staff.id.toLong(), "Uploaded $docType for ${staff.name}")
        proof
    },

    // --- Users ---
    Route("GET", "users") { _ -> s.users.map(s::viewUser) },
    Route("POST", "users") { c ->
        val req = c.json(UserBody::class.java)
        val username = s.checkUser(req, null)
        if ((req.password?.trim()?.length ?: 0) < 6) bad("Password must be at least 6 characters")
        val staff = req.staffId?.let { id -> s.staff.find { it.id.toLong() == id } ?: bad("Staff not found: $id") }
        if (staff?.userId != null) bad("${staff.name} already has a login")
        val ids = if (req.role == "DIVISION_MANAGER") req.branchIds.orEmpty() else emptyList()
        s.checkDivisionBranches(ids, null)
        val user = UserAccount(
            id = (s.users.maxOfOrNull { it.id } ?: 0) + 1, username = username, password = req.password!!.trim(),
            role = req.role!!, status = "ACTIVE", branchId = req.branchId, divisionBranchIds = ids.toMutableList()
        )
        s.users.add(user)
        staff?.userId = user.id
        s.audit(c.username, "CREATE_USER", "USER", user.id.toLong(), "Created user $username (${user.role})")
        s.viewUser(user)
    },
    Route("PUT", "users/{id}") { c ->
        val user = s.users.find { it.id == c.pathInt("id") } ?: notFound("User not found")
        val req = c.json(UserBody::class.java)
        val username = s.checkUser(req, user)
        val status = req.status ?: bad("Status is required")
        if (status != "ACTIVE" && status != "INACTIVE") bad("status must be ACTIVE or INACTIVE")
        if (req.password != null && req.password.trim().length < 6) bad("Password must be at least 6 characters")
        user.username = username
        user.role = req.role!!
        user.status = status
        user.branchId = req.branchId
        req.password?.let { user.password = it.trim() }
        if (user.role != "DIVISION_MANAGER") user.divisionBranchIds.clear()
        s.audit(c.username, "UPDATE_USER", "USER", user.id.toLong(), "Updated user $username (${user.role}, $status)")
        s.viewUser(user)
    },
    Route("POST", "users/{id}/reset-password") { c ->
        val user = s.users.find { it.id == c.pathInt("id") } ?: notFound("User not found")
        val password = c.json(PasswordBody::class.java).newPassword?.trim().orEmpty()
        if (password.length < 6) bad("Password must be at least 6 characters")
        user.password = password
        s.audit(c.username, "RESET_PASSWORD", "USER", user.id.toLong(), "Reset the password of ${user.username}")
        mapOf("message" to "Password reset for ${user.username}")
    },
    Route("PATCH", "users/{id}/division-branches") { c ->
        val user = s.users.find { it.id == c.pathInt("id") } ?: notFound("User not found")
        if (user.role != "DIVISION_MANAGER") bad("${user.username} is not a division manager")
        val ids = c.json(BranchIdsBody::class.java).branchIds.orEmpty().map { it.toInt() }.distinct()
        s.checkDivisionBranches(ids, user.id)
        user.divisionBranchIds = ids.toMutableList()
        s.audit(c.username, "UPDATE_DIVISION_BRANCHES", "USER", user.id.toLong(), "Branches of ${user.username}: $ids")
        s.viewUser(user)
    },

    // --- Loan products ---
    Route("POST", "loan-products") { c ->
        val req = c.json(ProductBody::class.java)
        val name = checkProduct(req)
        if (s.loanProducts.any { it.name.equals(name, true) }) bad("A loan product named $name already exists")
        val product = LoanProduct(
            id = (s.loanProducts.maxOfOrNull { it.id } ?: 0) + 1, name = name, amount = req.amount,
            cycleNumber = req.cycleNumber, interestOrServiceCharge = req.interestOrServiceCharge,
            processingFeePercent = req.processingFeePercent, preClosureChargePercent = req.preClosureChargePercent ?: 0.0,
            preClosureChargeAmount = req.preClosureChargeAmount ?: 0.0, installmentCount = req.installmentCount,
            status = "ACTIVE", savingsDepositAmount = req.savingsDepositAmount ?: 0.0,
            insuranceAmount = req.insuranceAmount ?: 0.0, interestCalculationMethod = req.interestCalculationMethod,
            installmentSchedule = req.installmentSchedule
        )
        s.loanProducts.add(product)
        s.audit(c.username, "CREATE_LOAN_PRODUCT", "LOAN_PRODUCT", product.id.toLong(), "Created product $name")
        product
    },
    Route("PATCH", "loan-products/{id}/status") { c ->
        val product = s.product(c.pathInt("id")) ?: notFound("Loan product not found")
        product.status = statusMove(c, product.status, "Loan product ${product.name}")
        s.audit(c.username, "UPDATE_LOAN_PRODUCT_STATUS", "LOAN_PRODUCT", product.id.toLong(), "${product.name} is now ${product.status}")
        product
    },
)
