// Part of the stand-in for the app's REST server (tests and local runs only).
// The reports' Daily Report (operations per branch) and collection efficiency (due against paid per
// centre), computed from State. fromDate and toDate default to today; a timestamp counts by its day.
package stubs.backend

import java.time.LocalDate

private fun String?.dayWithin(from: LocalDate, to: LocalDate) =
    this != null && LocalDate.parse(take(10)).let { !it.isBefore(from) && !it.isAfter(to) }

fun reports2Routes(s: State): List<Route> = listOf(
    /**
     * One row per branch: the collections (not rejected) taken and the loans disbursed in the
     * period, with their amounts, the expenses (not rejected) dated in it, the branch's fund
     * balance now, its active loans and the members holding them. A centreId narrows the member figures.
     */
    Route("GET", "reports/collections/daily") { c ->
        val branchId = c.queryInt("branchId")
        val centreId = c.queryInt("centreId")
        val from = c.queryDate("fromDate") ?: LocalDate.now()
        val to = c.queryDate("toDate") ?: from
        s.branches.filter { branchId == null || it.id == branchId }.map { b ->
            val members = s.members.filter { it.branchId == b.id && (centreId == null || it.centreId == centreId) }
            val ids = members.map { it.id }.toSet()
            val collected = s.collections.filter { it.memberId in ids && it.status != "REJECTED" && it.collectedAt.dayWithin(from, to) }
            val disbursed = s.loans.filter { it.memberId in ids && it.disbursedAt.dayWithin(from, to) }
            val active = s.loans.filter { it.memberId in ids && it.status == "ACTIVE" && it.disbursedAt != null }
            val expenses = s.expenses.filter { it.branchId == b.id.toLong() && it.status != "REJECTED" && it.expenseDate.dayWithin(from, to) }
            mapOf(
                "branchId" to b.id, "branchName" to b.name,
                "collectedCount" to collected.size, "collectedAmount" to money(collected.sumOf { it.amount + it.savingsDepositAmount }),
                "disbursedCount" to disbursed.size, "disbursedAmount" to money(disbursed.sumOf { it.disbursedAmount ?: 0.0 }),
                "expenseAmount" to money(expenses.sumOf { it.amount }),
                "fundBalance" to money(s.fundBalances(b.id.toLong()).sumOf { it.currentBalance ?: 0.0 }),
                "activeLoanCount" to active.size, "activeMemberCount" to active.map { it.memberId }.distinct().size
            )
        }
    },

    /**
     * Per centre with a demand in the period: totalDue is what the installments of active loans
     * falling due in it ask (installment plus the product's savings deposit, as collections/targets
     * does), totalPaid what was collected (not rejected) against them, efficiency paid / due in %.
     */
    Route("GET", "reports/collections/efficiency") { c ->
        val branchId = c.queryInt("branchId")
        val centreId = c.queryInt("centreId")
        val from = c.queryDate("fromDate") ?: LocalDate.now()
        val to = c.queryDate("toDate") ?: from
        s.centres.filter { (branchId == null || it.branchId == branchId) && (centreId == null || it.id == centreId) }.mapNotNull { centre ->
            val ids = s.members.filter { it.centreId == centre.id }.map { it.id }.toSet()
            val dues = s.loans.filter { it.memberId in ids && it.status == "ACTIVE" }.flatMap { l ->
                s.installments(l, LocalDate.now()).filter { it.dueDate.dayWithin(from, to) }.map { l to it }
            }
            if (dues.isEmpty()) return@mapNotNull null
            val due = money(dues.sumOf { (l, i) -> (i.dueAmount ?: 0.0) + (s.product(l.loanProductId)?.savingsDepositAmount ?: 0.0) })
            val paid = money(s.collections.filter { col ->
                col.status != "REJECTED" && dues.any { (l, i) -> col.loanId == l.id && col.installmentNumber == i.installmentNumber }
            }.sumOf { it.amount + it.savingsDepositAmount })
            mapOf(
                "branchId" to centre.branchId, "branchName" to s.branch(centre.branchId)?.name,
                "centreId" to centre.id, "centreName" to centre.name,
                "totalDue" to due, "totalPaid" to paid, "efficiency" to if (due > 0) money(paid * 100 / due) else 0.0
            )
        }
    },
)
