// Part of the stand-in for the app's REST server (tests and local runs only).
// Collections: the day's targets computed from active loans, recording (single and batch),
// verification (single and bulk), and the field staff's cash handovers.
package stubs.backend

import java.time.LocalDate

/** One denomination line of a cash count, as the app sends and reads it. */
data class Denomination(var denominationLabel: String = "", var quantity: Int = 0, var amount: Double = 0.0)

/**
 * A recorded collection for one installment. amount is the repayment part and savingsDepositAmount
 * the rest of what was paid; status SUBMITTED (awaiting the branch manager), VERIFIED or REJECTED.
 * A VERIFIED collection has been added to the loan's amountRepaid and the member's savings.
 */
data class CollectionRecord(
    var id: Int = 0,
    var memberId: Int? = null,
    var memberCode: String? = null,
    var displayMemberCode: String? = null,
    var memberName: String? = null,
    var loanId: Int? = null,
    var installmentId: Int? = null,
    var installmentNumber: Int? = null,
    var collectedByStaffId: Int? = null,
    var collectedByStaffName: String? = null,
    var amount: Double = 0.0,
    var savingsDepositAmount: Double = 0.0,
    var totalCollectedAmount: Double = 0.0,
    var type: String? = "WEEKLY",
    var collectionMethod: String? = "CASH",
    var status: String = "SUBMITTED",
    var remarks: String? = null,
    var receiptNumber: String? = null,
    var collectedAt: String? = null,
    var verifiedByUsername: String? = null,
    var verifiedAt: String? = null,
    var breakdown: List<Denomination> = emptyList()
)

/** Cash a field staff hands over to the branch: PENDING until VERIFIED or REJECTED. */
data class CashHandover(
    var id: Long = 0,
    var staffId: Long = 0,
    var staffName: String? = null,
    var branchId: Int? = null,
    var amount: Double = 0.0,
    var status: String = "PENDING",
    var remarks: String? = null,
    var submittedAt: String? = null,
    var verifiedAt: String? = null,
    var verifiedByUsername: String? = null,
    var expectedAmount: Double? = null,
    var difference: Double? = null,
    var breakdown: List<Denomination> = emptyList()
)

private class CollectionBody(
    val memberId: Int? = null, val amount: Double? = null, val type: String? = null, val collectionMethod: String? = null,
    val remarks: String? = null, val receiptNumber: String? = null, val installmentId: Int? = null,
    val breakdown: List<Denomination>? = null
)
private class BatchBody(val collections: List<CollectionBody>? = null, val breakdown: List<Denomination>? = null)
private class VerifyBody(val status: String? = null, val remarks: String? = null, val collectionIds: List<Int>? = null)
private class HandoverBody(val staffId: Long? = null, val amount: Double? = null, val remarks: String? = null, val breakdown: List<Denomination>? = null)

private fun bad(message: String): Nothing = throw ApiError(400, message)
private fun notFound(message: String): Nothing = throw ApiError(404, message)

/** The installment with this id (loan id * 1000 + number) of an active loan, or null. */
private fun State.installmentOf(id: Int?): Pair<Loan, RepaymentInstallment>? {
    val loan = loans.find { id != null && it.id == id / 1000 && it.status == "ACTIVE" } ?: return null
    return installments(loan, LocalDate.now()).find { it.id == id }?.let { loan to it }
}

/** The collection standing for an installment: a SUBMITTED or VERIFIED one, else the last REJECTED one. */
private fun State.collectionFor(installmentId: Int) =
    collections.lastOrNull { it.installmentId == installmentId && it.status != "REJECTED" }
        ?: collections.lastOrNull { it.installmentId == installmentId }

private fun State.target(loan: Loan, i: RepaymentInstallment): Map<String, Any?> {
    val m = member(loan.memberId)
    val last = collectionFor(i.id)
    val c = last?.takeIf { it.status != "REJECTED" }
    val open = i.balanceAmount ?: 0.0
    val savings = c?.savingsDepositAmount ?: product(loan.loanProductId)?.savingsDepositAmount ?: 0.0
    val target = c?.amount ?: open
    val status = when {
        c?.status == "SUBMITTED" -> "SUBMITTED"
        c != null || open <= 0.0 -> "PAID"
        last != null -> "REJECTED"
        i.status == "OVERDUE" -> "OVERDUE"
        else -> "PENDING"
    }
    return mapOf(
        "installmentId" to i.id, "loanId" to loan.id, "memberId" to m?.id, "memberCode" to m?.memberCode,
        "displayMemberCode" to (m?.displayMemberCode ?: m?.memberCode), "memberName" to m?.name,
        "groupId" to m?.groupId, "groupNumber" to group(m?.groupId)?.groupNumber, "centreId" to m?.centreId,
        "centreName" to centre(m?.centreId)?.name, "dueDate" to i.dueDate, "installmentNumber" to i.installmentNumber,
        "dueAmount" to i.dueAmount, "paidAmount" to i.paidAmount, "overdueAmount" to i.overdueAmount,
        "totalInstallments" to i.totalInstallments, "targetAmount" to target, "savingsDepositAmount" to savings,
        "totalCollectionAmount" to money(target + savings), "status" to status,
        "collectionId" to c?.id, "breakdown" to (c?.breakdown ?: emptyList<Denomination>())
    )
}

private fun checkBreakdown(breakdown: List<Denomination>, total: Double) {
    breakdown.forEach { if (it.quantity < 0 || it.amount < 0) bad("Denomination counts cannot be negative") }
    val sum = money(breakdown.sumOf { it.amount })
    if (breakdown.isNotEmpty() && sum != money(total)) bad("Denomination total ₹$sum does not match the amount ₹${money(total)}")
}

/** Checks one collection and builds its record; the installment must still be pending. */
private fun State.newCollection(b: CollectionBody, username: String, breakdown: List<Denomination>, id: Int): CollectionRecord {
    val member = member(b.memberId) ?: bad("Member not found: ${b.memberId}")
    val amount = b.amount ?: bad("Amount is required")
    if (amount <= 0.0) bad("Amount must be positive")
    val (loan, inst) = installmentOf(b.installmentId) ?: bad("Installment not found: ${b.installmentId}")
    if (loan.memberId != member.id) bad("Installment ${inst.id} is not of member ${member.id}")
    val existing = collectionFor(inst.id)
    if ((inst.balanceAmount ?: 0.0) <= 0.0 || (existing != null && existing.status != "REJECTED"))
        bad("Installment ${inst.installmentNumber} of ${member.name} is already collected")
    val repayment = minOf(amount, inst.balanceAmount ?: 0.0)
    val staff = staff.find { it.userId == user(username)?.id }
    return CollectionRecord(
        id = id, memberId = member.id, memberCode = member.memberCode,
        displayMemberCode = member.displayMemberCode ?: member.memberCode, memberName = member.name, loanId = loan.id,
        installmentId = inst.id, installmentNumber = inst.installmentNumber, collectedByStaffId = staff?.id,
        collectedByStaffName = staff?.name, amount = money(repayment), savingsDepositAmount = money(amount - repayment),
        totalCollectedAmount = money(amount), type = b.type ?: "WEEKLY", collectionMethod = b.collectionMethod ?: "CASH",
        remarks = b.remarks, receiptNumber = b.receiptNumber, collectedAt = now(), breakdown = breakdown
    )
}

/** Moves SUBMITTED collections to VERIFIED (repaid into the loan and savings) or REJECTED. */
private fun State.verify(ids: List<Int>, body: VerifyBody, username: String): List<CollectionRecord> {
    val status = body.status?.trim()?.uppercase() ?: "VERIFIED"
    if (status != "VERIFIED" && status != "REJECTED") bad("status must be VERIFIED or REJECTED")
    val records = ids.map { id -> collections.find { it.id == id } ?: notFound("Collection not found: $id") }
    records.forEach { if (it.status != "SUBMITTED") bad("Collection ${it.id} is ${it.status}, not SUBMITTED") }
    records.forEach { c ->
        c.status = status
        c.verifiedByUsername = username
        c.verifiedAt = now()
        if (status == "VERIFIED") {
            loans.find { it.id == c.loanId }?.let { it.amountRepaid = money(it.amountRepaid + c.amount) }
            val account = savings.find { it.memberId == c.memberId }
                ?: SavingsAccount(c.memberId ?: 0, 0.0).also { savings.add(it) }
            account.currentBalance = money((account.currentBalance ?: 0.0) + c.savingsDepositAmount)
        }
        audit(username, "${status}_COLLECTION", "COLLECTION", c.id.toLong(), "${body.remarks ?: status}: ${c.receiptNumber ?: c.id}")
    }
    return records
}

fun collectRoutes(s: State): List<Route> = listOf(
    Route("GET", "collections/targets") { c ->
        val date = c.queryDate("date")
        val from = date ?: c.queryDate("from") ?: LocalDate.now()
        val to = date ?: c.queryDate("to") ?: from
        val branchId = c.queryInt("branchId")
        val centreId = c.queryInt("centreId")
        val groupId = c.queryInt("groupId")
        val staffId = c.queryInt("staffId")
        s.loans.filter { it.status == "ACTIVE" }.mapNotNull { l -> s.member(l.memberId)?.let { l to it } }
            .filter { (l, m) ->
                (branchId == null || m.branchId == branchId) && (centreId == null || m.centreId == centreId) &&
                    (groupId == null || m.groupId == groupId) &&
                    (staffId == null || s.centre(m.centreId)?.fieldManagerStaffId == staffId)
            }
            .sortedWith(compareBy({ it.second.centreId }, { it.second.groupId }, { it.second.id }))
            .flatMap { (l, _) ->
                s.installments(l, LocalDate.now())
                    .filter { i -> LocalDate.parse(i.dueDate).let { !it.isBefore(from) && !it.isAfter(to) } }
                    .map { s.target(l, it) }
            }
    },
    Route("GET", "collections") { c ->
        val centreId = c.queryInt("centreId")
        val branchId = c.queryInt("branchId")
        s.collections.filter {
            val m = s.member(it.memberId)
            (centreId == null || m?.centreId == centreId) && (branchId == null || m?.branchId == branchId)
        }
    },
    Route("POST", "collections") { c ->
        val body = c.json(CollectionBody::class.java)
        val breakdown = body.breakdown.orEmpty()
        checkBreakdown(breakdown, body.amount ?: 0.0)
        val record = s.newCollection(body, c.username, breakdown, (s.collections.maxOfOrNull { it.id } ?: 0) + 1)
        s.collections.add(record)
        s.audit(c.username, "RECORD_COLLECTION", "COLLECTION", record.id.toLong(), "Collected ${record.totalCollectedAmount} from ${record.memberName}")
        record
    },
    Route("POST", "collections/bulk") { c ->
        val body = c.json(BatchBody::class.java)
        val entries = body.collections.orEmpty()
        if (entries.isEmpty()) bad("No collections to record")
        if (entries.map { it.installmentId }.toSet().size != entries.size) bad("An installment appears twice in the batch")
        val breakdown = body.breakdown.orEmpty()
        checkBreakdown(breakdown, entries.sumOf { it.amount ?: 0.0 })
        val first = (s.collections.maxOfOrNull { it.id } ?: 0) + 1
        // Every entry is checked before any is kept, so a refused batch records nothing.
        val records = entries.mapIndexed { i, b -> s.newCollection(b, c.username, b.breakdown.orEmpty(), first + i) }
        s.collections.addAll(records)
        s.audit(c.username, "RECORD_BATCH_COLLECTION", "COLLECTION", first.toLong(), "Collected ${records.size} installments")
        records
    },
    Route("PATCH", "collections/{id}/verify") { c ->
        s.verify(listOf(c.pathInt("id")), c.json(VerifyBody::class.java), c.username).first()
    },
    Route("PATCH", "collections/verify-bulk") { c ->
        val body = c.json(VerifyBody::class.java)
        val ids = body.collectionIds.orEmpty()
        if (ids.isEmpty()) bad("collectionIds is required")
        mapOf("verified" to s.verify(ids, body, c.username).size)
    },

    // --- Cash handovers ---
    Route("POST", "staff/cash-handovers") { c ->
        val body = c.json(HandoverBody::class.java)
        val staff = s.staffOf(body.staffId?.toInt()) ?: bad("Staff not found: ${body.staffId}")
        val amount = body.amount ?: bad("Amount is required")
        if (amount <= 0.0) bad("Amount must be positive")
        checkBreakdown(body.breakdown.orEmpty(), amount)
        // Expected: what the staff collected today, less what was already handed over today.
        val today = LocalDate.now().toString()
        val collected = s.collections.filter { it.collectedByStaffId == staff.id && it.status != "REJECTED" && it.collectedAt?.startsWith(today) == true }
            .sumOf { it.totalCollectedAmount }
        val handed = s.cashHandovers.filter { it.staffId == staff.id.toLong() && it.status != "REJECTED" && it.submittedAt?.startsWith(today) == true }
            .sumOf { it.amount }
        val expected = money(collected - handed)
        val h = CashHandover(
            id = (s.cashHandovers.maxOfOrNull { it.id } ?: 0L) + 1, staffId = staff.id.toLong(), staffName = staff.name,
            branchId = staff.branchId, amount = money(amount), remarks = body.remarks, submittedAt = now(),
            expectedAmount = expected, difference = money(amount - expected), breakdown = body.breakdown.orEmpty()
        )
        s.cashHandovers.add(h)
        s.audit(c.username, "SUBMIT_CASH_HANDOVER", "CASH_HANDOVER", h.id, "Handed over ${h.amount} (expected $expected)")
        h
    },
    Route("GET", "staff/cash-handovers/pending") { c ->
        val branchId = s.user(c.username)?.branchId
        s.cashHandovers.filter { it.status == "PENDING" && (branchId == null || it.branchId == branchId) }
    },
    Route("GET", "staff/cash-handovers") { c ->
        val staffId = c.queryLong("staffId") ?: bad("staffId is required")
        s.cashHandovers.filter { it.staffId == staffId }
    },
    Route("PATCH", "staff/cash-handovers/{id}/verify") { c ->
        val id = c.pathInt("id").toLong()
        val h = s.cashHandovers.find { it.id == id } ?: notFound("Cash handover not found: $id")
        val approve = when (c.queryString("approve")) { "true" -> true; "false" -> false; else -> bad("approve must be true or false") }
        if (h.status != "PENDING") bad("Cash handover $id is already ${h.status}")
        h.status = if (approve) "VERIFIED" else "REJECTED"
        h.verifiedAt = now()
        h.verifiedByUsername = c.username
        s.audit(c.username, "${h.status}_CASH_HANDOVER", "CASH_HANDOVER", h.id, "${h.staffName}: ${h.amount}")
        h
    },
)
