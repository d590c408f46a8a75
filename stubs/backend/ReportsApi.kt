// Part of the stand-in for the app's REST server (tests and local runs only).
// The endpoints the reports screen calls (the member list and the collection reports), all computed
// from State; users for the division managers come from DirectoryApi.
package stubs.backend

import java.time.LocalDate

private fun LocalDate.within(from: LocalDate, to: LocalDate) = !isBefore(from) && !isAfter(to)

/** The disbursed loans of [members], each with its schedule as of today. */
private fun State.loansOf(members: List<Member>) = loans.filter { l -> l.disbursedAt != null && members.any { it.id == l.memberId } }
    .map { it to installments(it, LocalDate.now()) }

/** The savings deposit collected with each installment of the loan's product. */
private fun State.savingsOf(l: Loan) = product(l.loanProductId)?.savingsDepositAmount ?: 0.0

fun reportsRoutes(s: State): List<Route> = listOf(
    // One row per member; enrolledAt is not kept by the stand-in, so a date range matches no one.
    Route("GET", "reports/members/list") { c ->
        val branchId = c.queryInt("branchId")
        val centreId = c.queryInt("centreId")
        val groupId = c.queryInt("groupId")
        val status = c.queryString("status")
        val from = c.queryDate("fromDate")
        val to = c.queryDate("toDate")
        s.members.filter {
            (branchId == null || it.branchId == branchId) && (centreId == null || it.centreId == centreId) &&
                (groupId == null || it.groupId == groupId) && (status == null || it.status.equals(status, true)) &&
                from == null && to == null
        }.map {
            mapOf(
                "memberId" to it.id, "memberCode" to it.memberCode, "displayMemberCode" to (it.displayMemberCode ?: it.memberCode),
                "name" to it.name, "enrolledAt" to null, "status" to it.status,
                "branchId" to it.branchId, "branchName" to s.branch(it.branchId)?.name,
                "centreId" to it.centreId, "centreName" to s.centre(it.centreId)?.name
            )
        }
    },

    /**
     * Per centre, the demand of the period: the installments (plus savings deposit) falling due
     * between fromDate and toDate (default today), what is still open from before, and the
     * collections taken against those installments.
     */
    Route("GET", "reports/collections/by-centre") { c ->
        val branchId = c.queryInt("branchId")
        val from = c.queryDate("fromDate") ?: LocalDate.now()
        val to = c.queryDate("toDate") ?: from
        s.centres.filter { branchId == null || it.branchId == branchId }.map { centre ->
            val loans = s.loansOf(s.members.filter { it.centreId == centre.id })
            val due = loans.flatMap { (l, inst) -> inst.filter { LocalDate.parse(it.dueDate).within(from, to) }.map { l to it } }
            val before = loans.flatMap { (_, inst) -> inst.filter { LocalDate.parse(it.dueDate).isBefore(from) } }
            val collected = s.collections.filter { col ->
                due.any { (l, i) -> l.id == col.loanId && i.installmentNumber == col.installmentNumber }
            }
            val dueAmount = money(due.sumOf { (l, i) -> (i.dueAmount ?: 0.0) + s.savingsOf(l) })
            val overdue = money(before.sumOf { it.balanceAmount ?: 0.0 })
            mapOf(
                "centreId" to centre.id, "centreName" to centre.name, "centreCode" to centre.code,
                "branchId" to centre.branchId, "branchName" to s.branch(centre.branchId)?.name,
                "meetingTime" to listOfNotNull(centre.collectionDay, centre.centreTime).joinToString(" "),
                "fieldManagerName" to s.staffOf(centre.fieldManagerStaffId)?.name,
                "dueCount" to due.size, "dueAmount" to dueAmount, "overdueAmount" to overdue,
                "paidCount" to due.count { it.second.status == "PAID" },
                "collectionCount" to collected.size, "totalAmount" to money(dueAmount + overdue)
            )
        }
    },

    /**
     * One row per installment falling due between fromDate and toDate (default today), with the
     * collection taken against it, if any. overdueAmount is what the loan still owes from the
     * installments due before that one.
     */
    Route("GET", "reports/collections/daily-detailed") { c ->
        val branchId = c.queryInt("branchId")
        val centreId = c.queryInt("centreId")
        val groupId = c.queryInt("groupId")
        val memberId = c.queryInt("memberId")
        val status = c.queryString("status")
        val from = c.queryDate("fromDate") ?: LocalDate.now()
        val to = c.queryDate("toDate") ?: from
        val members = s.members.filter {
            (branchId == null || it.branchId == branchId) && (centreId == null || it.centreId == centreId) &&
                (groupId == null || it.groupId == groupId) && (memberId == null || it.id == memberId)
        }
        s.loansOf(members).flatMap { (l, inst) ->
            val m = s.member(l.memberId)!!
            inst.filter { LocalDate.parse(it.dueDate).within(from, to) && (status == null || it.status.equals(status, true)) }.map { i ->
                val col = s.collections.find { it.loanId == l.id && it.installmentNumber == i.installmentNumber }
                val amount = col?.amount ?: i.dueAmount ?: 0.0
                val savings = col?.savingsDepositAmount ?: s.savingsOf(l)
                val collector = s.staffOf(col?.collectedByStaffId)
                mapOf(
                    "collectionId" to col?.id, "receiptNumber" to col?.receiptNumber, "collectedAt" to col?.collectedAt,
                    "dueDate" to i.dueDate, "branchId" to m.branchId, "branchName" to s.branch(m.branchId)?.name,
                    "centreId" to m.centreId, "centreName" to s.centre(m.centreId)?.name,
                    "groupId" to m.groupId, "groupNumber" to s.group(m.groupId)?.groupNumber,
                    "memberId" to m.id, "memberCode" to m.memberCode, "displayMemberCode" to (m.displayMemberCode ?: m.memberCode),
                    "memberName" to m.name, "loanId" to l.id, "installmentId" to i.id, "installmentNumber" to i.installmentNumber,
                    "dueAmount" to i.dueAmount, "amount" to amount, "savingsDepositAmount" to savings,
                    "overdueAmount" to money(inst.filter { it.dueDate!! < i.dueDate!! }.sumOf { it.balanceAmount ?: 0.0 }),
                    "collectionMethod" to (col?.collectionMethod ?: "CASH"), "status" to i.status,
                    "source" to if (col == null) "SCHEDULED" else "COLLECTION",
                    "collectedByStaffId" to col?.collectedByStaffId, "collectedByEmployeeCode" to collector?.employeeCode,
                    "collectedByName" to collector?.name, "verifiedByUsername" to col?.verifiedByUsername,
                    "verifiedAt" to col?.verifiedAt, "totalAmount" to money(amount + savings)
                )
            }
        }
    },
)
