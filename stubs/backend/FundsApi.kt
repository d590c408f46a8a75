// Part of the stand-in for the app's REST server (tests and local runs only).
// Fund management: allocations from the head office, transfers between branches, the disbursement
// credit book and the cash book ledger, all computed from State.
package stubs.backend

/** The Head Office reserve is the fund account of branchId 0: it belongs to no branch. */
const val HEAD_OFFICE = 0L

/** Money moved between cash accounts; type ALLOCATION (from HEAD_OFFICE to a branch) or TRANSFER (branch to branch). */
data class FundMovement(
    val id: Long,
    val type: String,
    val fromBranchId: Long,
    val toBranchId: Long,
    val amount: Double,
    val purpose: String,
    val remarks: String?,
    val createdByUsername: String,
    val createdAt: String
)

/** An amount credited by a member against a disbursement (a gift). */
data class DisbursementCredit(
    val id: Long,
    val memberId: Long,
    val branchId: Long?,
    val loanId: Long?,
    val amount: Double,
    val purpose: String,
    val remarks: String?,
    val recordedByUserId: Long?,
    val recordedByUsername: String,
    val entryDate: String,
    val createdAt: String
)

/** A cash book line (CashBookEntryRow); RECEIPT adds to the cash, PAYMENT takes from it. */
data class CashBookRow(
    val id: Long,
    val bookDate: String,
    val entryType: String,
    val category: String,
    val amount: Double,
    val referenceType: String,
    val referenceId: Long,
    val remarks: String?,
    val enteredByUsername: String?,
    val enteredAt: String,
    val branchName: String?
) {
    val signed: Double get() = if (entryType == "RECEIPT") amount else -amount
}

private class MoveBody(
    val fromBranchId: Long? = null, val toBranchId: Long? = null, val amount: Double? = null,
    val purpose: String? = null, val remarks: String? = null
)
private class CreditBody(
    val memberId: Long? = null, val amount: Double? = null, val purpose: String? = null,
    val remarks: String? = null, val loanId: Long? = null, val entryDate: String? = null
)

private fun bad(message: String): Nothing = throw ApiError(400, message)

fun fundsRoutes(s: State): List<Route> {
    fun cash(branchId: Long, name: String) = s.fundBalances(branchId).find { it.accountType == "CASH" }
        ?: bad("$name has no cash fund account")

    fun move(c: Call, type: String, fromId: Long, fromName: String, req: MoveBody): Any {
        val to = s.branch(req.toBranchId) ?: bad("Destination branch not found: ${req.toBranchId}")
        val amount = req.amount ?: 0.0
        if (amount <= 0) bad("Amount must be greater than 0")
        if (req.purpose.isNullOrBlank()) bad("Purpose is required")
        if (fromId == to.id.toLong()) bad("Source and destination must be different branches")
        cash(to.id.toLong(), to.name)
        val available = cash(fromId, fromName).currentBalance ?: 0.0
        if (amount > available) bad("Insufficient funds in $fromName: available $available, requested $amount")
        val m = FundMovement(
            (s.fundMovements.maxOfOrNull { it.id } ?: 0L) + 1, type, fromId, to.id.toLong(),
            money(amount), req.purpose.trim(), req.remarks?.takeIf { it.isNotBlank() }, c.username, now()
        )
        s.fundMovements.add(m)
        s.audit(c.username, "FUND_$type", "FUND_MOVEMENT", m.id, "$type of ${m.amount} from $fromName to ${to.name}")
        return mapOf(
            "id" to m.id, "allocationType" to type, "amount" to m.amount, "purpose" to m.purpose, "remarks" to m.remarks,
            "status" to "COMPLETED", "fromBranchName" to fromName, "toBranchName" to to.name,
            "allocatedByUsername" to m.createdByUsername, "allocatedAt" to m.createdAt
        )
    }

    fun view(d: DisbursementCredit): Map<String, Any?> {
        val m = s.member(d.memberId.toInt())
        return mapOf(
            "id" to d.id, "memberId" to d.memberId, "memberName" to m?.name, "memberCode" to (m?.displayMemberCode ?: m?.memberCode),
            "branchId" to d.branchId, "branchName" to s.branch(d.branchId)?.name, "loanId" to d.loanId,
            "loanApplicationNo" to s.loans.find { it.id.toLong() == d.loanId }?.applicationId?.toString(),
            "amount" to d.amount, "purpose" to d.purpose, "remarks" to d.remarks, "recordedByUserId" to d.recordedByUserId,
            "recordedByUsername" to d.recordedByUsername, "entryDate" to d.entryDate, "createdAt" to d.createdAt
        )
    }

    return listOf(
        Route("POST", "funds/allocations") { c -> move(c, "ALLOCATION", HEAD_OFFICE, "Head Office", c.json(MoveBody::class.java)) },
        Route("POST", "funds/transfers") { c ->
            val req = c.json(MoveBody::class.java)
            val from = s.branch(req.fromBranchId) ?: bad("Source branch not found: ${req.fromBranchId}")
            move(c, "TRANSFER", from.id.toLong(), from.name, req)
        },
        Route("POST", "funds/credits") { c ->
            val req = c.json(CreditBody::class.java)
            val member = s.member(req.memberId?.toInt()) ?: bad("Member not found: ${req.memberId}")
            val amount = req.amount ?: 0.0
            if (amount <= 0) bad("Amount must be greater than 0")
            if (req.purpose.isNullOrBlank()) bad("Purpose is required")
            if (req.loanId != null && s.loans.none { it.id.toLong() == req.loanId && it.memberId == member.id })
                bad("Loan ${req.loanId} is not a loan of member ${member.id}")
            val entryDate = req.entryDate?.takeIf { it.isNotBlank() }
                ?.let { try { java.time.LocalDate.parse(it).toString() } catch (e: Exception) { bad("Invalid entryDate (expected yyyy-MM-dd): $it") } }
            val d = DisbursementCredit(
                (s.disbursementCredits.maxOfOrNull { it.id } ?: 0L) + 1, member.id.toLong(), member.branchId?.toLong(), req.loanId,
                money(amount), req.purpose.trim(), req.remarks?.takeIf { it.isNotBlank() }, s.user(c.username)?.id?.toLong(),
                c.username, entryDate ?: now().take(10), now()
            )
            s.disbursementCredits.add(d)
            s.audit(c.username, "RECORD_DISBURSEMENT_CREDIT", "DISBURSEMENT_CREDIT", d.id, "Credit ${d.amount} from member ${member.id}")
            view(d)
        },
        Route("GET", "funds/credits") { c ->
            val branchId = c.queryLong("branchId")
            val from = c.queryDate("from")?.toString()
            val to = c.queryDate("to")?.toString()
            val search = c.queryString("search")?.trim()?.lowercase()
            s.disbursementCredits.filter {
                (branchId == null || it.branchId == branchId) && (from == null || it.entryDate >= from) && (to == null || it.entryDate <= to)
            }.map(::view).filter { v ->
                search == null || listOf("memberName", "memberCode", "purpose", "remarks").any { (v[it] as String?)?.lowercase()?.contains(search) == true }
            }.sortedWith(compareByDescending<Map<String, Any?>> { it["entryDate"] as String }.thenByDescending { it["id"] as Long })
        },
        Route("GET", "funds/cash-book") { c ->
            val branchId = c.queryLong("branchId")
            if (branchId != null && s.branch(branchId) == null) throw ApiError(404, "Branch not found: $branchId")
            val from = c.queryDate("from")?.toString()
            val to = c.queryDate("to")?.toString()
            (if (branchId != null) listOf(branchId) else s.branches.map { it.id.toLong() } + HEAD_OFFICE).flatMap(s::cashBook)
                .filter { (from == null || it.bookDate >= from) && (to == null || it.bookDate <= to) }
                .sortedWith(compareBy({ it.bookDate }, { it.enteredAt })).mapIndexed { i, r -> r.copy(id = i + 1L) }
        },
    )
}
