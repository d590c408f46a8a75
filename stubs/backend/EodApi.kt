// Part of the stand-in for the app's REST server (tests and local runs only).
// End of day: a branch's summary for a date (computed from collections, loans, expenses and fund
// moves in State), its status, and closing the day once.
package stubs.backend

import java.time.LocalDate

/** A closed business day of a branch. */
data class EodClosure(
    val branchId: Long,
    val date: String,
    val closedAt: String,
    val closedByUserId: Int?,
    val closedByUsername: String,
    val remarks: String?
)

private class EodApplyBody(val branchId: Long? = null, val date: String? = null, val closureDate: String? = null, val remarks: String? = null)

fun eodRoutes(s: State): List<Route> {
    fun branchOf(c: Call, id: Long?): Branch =
        s.branch(id ?: s.user(c.username)?.branchId) ?: throw ApiError(if (id == null) 400 else 404, if (id == null) "branchId is required" else "Branch not found: $id")

    fun day(text: String?): LocalDate = text?.takeIf { it.isNotBlank() }?.let {
        try { LocalDate.parse(it) } catch (e: Exception) { throw ApiError(400, "Invalid date (expected yyyy-MM-dd): $it") }
    } ?: LocalDate.now()

    fun status(b: Branch, d: LocalDate): Map<String, Any?> {
        val closure = s.eodClosures.find { it.branchId == b.id.toLong() && it.date == d.toString() }
        return mapOf(
            "branchId" to b.id.toLong(), "branchName" to b.name, "date" to d.toString(), "isClosed" to (closure != null),
            "status" to if (closure != null) "CLOSED" else "OPEN", "closedAt" to closure?.closedAt,
            "closedByUserId" to closure?.closedByUserId, "closedByUsername" to closure?.closedByUsername, "remarks" to closure?.remarks
        )
    }

    fun summary(b: Branch, d: LocalDate): Map<String, Any?> {
        val date = d.toString()
        val bid = b.id
        val members = s.members.filter { it.branchId == bid }
        val centres = s.centres.filter { it.branchId == bid }
        val loans = s.loans.filter { s.member(it.memberId)?.branchId == bid }
        val active = loans.filter { it.status == "ACTIVE" }
        val collected = s.collections.filter { s.member(it.memberId)?.branchId == bid && it.status != "REJECTED" && it.collectedAt?.take(10) == date }
        // Principal and interest of each repayment in the proportion of its installment.
        val parts = collected.map { col ->
            val loan = s.loans.find { it.id == col.loanId }
            val inst = loan?.let { s.installments(it, d) }?.find { it.id == col.installmentId }
            val share = if (inst != null && (inst.dueAmount ?: 0.0) > 0) (inst.principalAmount ?: 0.0) / inst.dueAmount!! else 1.0
            col.amount * share to col.amount * (1 - share)
        }
        val disbursed = loans.filter { it.disbursedAt?.take(10) == date }
        val book = s.cashBook(bid.toLong())
        val opening = s.fundAccounts.filter { it.branchId == bid.toLong() && it.accountType == "CASH" }.sumOf { it.openingBalance } +
            book.filter { it.bookDate < date }.sumOf { it.signed }
        val net = book.filter { it.bookDate == date }.sumOf { it.signed }
        val staff = s.staff.filter { it.branchId == bid }.map { st ->
            val mine = collected.filter { it.collectedByStaffId == st.id }
            mapOf(
                "staffId" to st.id.toLong(), "employeeCode" to st.employeeCode, "name" to st.name, "designation" to st.designation,
                "assignedCentres" to centres.count { it.fieldManagerStaffId == st.id },
                "collectedAmount" to money(mine.sumOf { it.totalCollectedAmount }), "collectionsCount" to mine.size
            )
        }.filter { it["assignedCentres"] != 0 || it["collectionsCount"] != 0 }
        return status(b, d) + mapOf(
            "totalCentres" to centres.size,
            "totalGroups" to s.groups.count { g -> centres.any { it.id == g.centreId } },
            "totalMembers" to members.size,
            "activeBorrowers" to active.mapNotNull { it.memberId }.distinct().size,
            "totalDemand" to money(active.flatMap { s.installments(it, d) }.filter { it.dueDate == date }.sumOf { it.dueAmount ?: 0.0 }),
            "totalCollected" to money(collected.sumOf { it.totalCollectedAmount }),
            "totalPrincipalCollected" to money(parts.sumOf { it.first }),
            "totalInterestCollected" to money(parts.sumOf { it.second }),
            "totalSavingsCollected" to money(collected.sumOf { it.savingsDepositAmount }),
            "totalPenaltyCollected" to 0.0,
            "totalDisbursed" to money(disbursed.sumOf { it.disbursedAmount ?: 0.0 }),
            "totalProcessingFeesCollected" to money(disbursed.sumOf { l -> s.loanApplications.find { it.id == l.applicationId }?.processingFee ?: 0.0 }),
            "totalExpenses" to money(s.expenses.filter { it.branchId == bid.toLong() && it.expenseDate == date && it.status in setOf("APPROVED", "VERIFIED") }.sumOf { it.amount }),
            "cashCollections" to money(collected.filter { (it.collectionMethod ?: "CASH") == "CASH" }.sumOf { it.totalCollectedAmount }),
            "digitalCollections" to money(collected.filter { (it.collectionMethod ?: "CASH") != "CASH" }.sumOf { it.totalCollectedAmount }),
            "openingBalance" to money(opening),
            "netCashFlow" to money(net),
            "closingBalance" to money(opening + net),
            "centres" to centres.map { ct ->
                val here = collected.filter { s.member(it.memberId)?.centreId == ct.id }
                mapOf("centreId" to ct.id.toLong(), "centreCode" to ct.code, "centreName" to ct.name, "collectedAmount" to money(here.sumOf { it.totalCollectedAmount }), "collectionsCount" to here.size)
            },
            "staffBreakdown" to staff,
            "disbursements" to disbursed.map { mapOf("loanId" to it.id.toLong(), "memberName" to s.member(it.memberId)?.name, "amount" to it.disbursedAmount, "disbursedAt" to it.disbursedAt) }
        )
    }

    return listOf(
        Route("GET", "eod/summary") { c -> summary(branchOf(c, c.queryLong("branchId")), day(c.queryString("date"))) },
        Route("GET", "eod/status") { c -> status(branchOf(c, c.queryLong("branchId")), day(c.queryString("date"))) },
        Route("POST", "eod/apply") { c ->
            val req = c.json(EodApplyBody::class.java)
            val b = branchOf(c, req.branchId)
            val d = day(req.date ?: req.closureDate)
            s.eodClosures.find { it.branchId == b.id.toLong() && it.date == d.toString() }?.let {
                throw ApiError(400, "EOD for ${b.name} on $d is already closed by ${it.closedByUsername}")
            }
            s.eodClosures.add(EodClosure(b.id.toLong(), d.toString(), now(), s.user(c.username)?.id, c.username, req.remarks?.takeIf { it.isNotBlank() }))
            s.audit(c.username, "EOD_CLOSE", "BRANCH", b.id.toLong(), "Closed EOD for ${b.name} on $d")
            summary(b, d)
        },
    )
}
