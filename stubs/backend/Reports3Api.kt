// Part of the stand-in for the app's REST server (tests and local runs only).
// Reports III: the credit & debit report, read from a small cash ledger of each branch, and the loan
// disbursement report, both computed from State.
package stubs.backend

import java.time.LocalDate

/** One line of a branch's cash ledger, with the fields of the app's CreditDebitTransaction. */
private data class LedgerLine(
    val id: Long, val bookDate: String, val branchId: Long, val branchName: String?, val entryType: String,
    val category: String, val amount: Double, val referenceType: String, val referenceId: Long,
    val enteredByUsername: String?, val remarks: String?
) {
    val signed: Double get() = if (entryType == "RECEIPT") amount else -amount
}

/** What a disbursed loan's member was charged and given: from its application (0 when there is none). */
private class Disbursal(val fee: Double, val insurance: Double, val gift: Double, val giftPurpose: String?, val by: String?, val officer: String?)

private fun State.disbursal(l: Loan): Disbursal {
    val a = loanApplications.find { it.id == l.applicationId }
    val by = auditLogs.lastOrNull { it.action == "DISBURSE_LOAN" && it.entityId == l.applicationId?.toLong() }?.actorUsername
    return Disbursal(a?.processingFee ?: 0.0, a?.insuranceAmount ?: 0.0, a?.giftAmount ?: 0.0, a?.giftPurpose, by, staffOf(a?.fieldManagerStaffId)?.name)
}

/**
 * The cash movements of [branchId], oldest first: RECEIPT for collections taken (not rejected) and
 * for the processing fee and insurance kept at a disbursement and for funds allocated or transferred in,
 * PAYMENT for loans disbursed, approved/verified expenses and funds transferred out.
 */
private fun State.ledger(branchId: Long): List<LedgerLine> {
    val name = branch(branchId)?.name
    val lines = ArrayList<LedgerLine>()
    fun add(date: String?, type: String, category: String, amount: Double, ref: String, refId: Long, by: String?, remarks: String?) {
        if (date != null && amount > 0) lines.add(LedgerLine(0, date.take(10), branchId, name, type, category, money(amount), ref, refId, by, remarks))
    }
    collections.filter { member(it.memberId)?.branchId?.toLong() == branchId && it.status != "REJECTED" }.forEach {
        add(it.collectedAt, "RECEIPT", "LOAN_REPAYMENT", it.amount + it.savingsDepositAmount, "COLLECTION", it.id.toLong(),
            staffOf(it.collectedByStaffId)?.name, member(it.memberId)?.name)
    }
    loans.filter { member(it.memberId)?.branchId?.toLong() == branchId }.forEach {
        val d = disbursal(it)
        val who = member(it.memberId)?.name
        add(it.disbursedAt, "PAYMENT", "LOAN_DISBURSEMENT", it.disbursedAmount ?: 0.0, "LOAN", it.id.toLong(), d.by, who)
        add(it.disbursedAt, "RECEIPT", "PROCESSING_FEE", d.fee, "PROCESSING_FEE", it.id.toLong(), d.by, who)
        add(it.disbursedAt, "RECEIPT", "INSURANCE", d.insurance, "INSURANCE", it.id.toLong(), d.by, who)
    }
    expenses.filter { it.branchId == branchId && it.status in setOf("APPROVED", "VERIFIED") }.forEach {
        add(it.expenseDate, "PAYMENT", it.category, it.amount, "EXPENSE", it.id, it.enteredByUsername, it.description)
    }
    fundMovements.forEach {
        val category = if (it.type == "ALLOCATION") "FUND_ALLOCATION" else "FUND_TRANSFER"
        if (it.toBranchId == branchId) add(it.createdAt, "RECEIPT", category, it.amount, it.type, it.id, it.createdByUsername, it.purpose)
        if (it.fromBranchId == branchId) add(it.createdAt, "PAYMENT", category, it.amount, it.type, it.id, it.createdByUsername, it.purpose)
    }
    return lines.sortedBy { it.bookDate }.mapIndexed { i, l -> l.copy(id = branchId * 100_000 + i + 1) }
}

fun reports3Routes(s: State): List<Route> = listOf(
    /**
     * Per branch (one, or every branch), the cash at the start of fromDate (its CASH accounts' opening
     * balance plus the ledger before it), the period's credits and debits, and the closing cash;
     * the totals over the branches, and the period's ledger lines, newest first. Dates default to today.
     */
    Route("GET", "reports/credit-debit") { c ->
        val branchId = c.queryLong("branchId")
        val from = (c.queryDate("fromDate") ?: LocalDate.now()).toString()
        val to = (c.queryDate("toDate") ?: LocalDate.parse(from)).toString()
        if (from > to) throw ApiError(400, "fromDate must be on or before toDate")
        val branches = s.branches.filter { branchId == null || it.id.toLong() == branchId }
        if (branchId != null && branches.isEmpty()) throw ApiError(404, "Branch not found")
        val period = ArrayList<LedgerLine>()
        val rows = branches.map { b ->
            val ledger = s.ledger(b.id.toLong())
            val cash = s.fundAccounts.filter { it.branchId == b.id.toLong() && it.accountType == "CASH" }.sumOf { it.openingBalance }
            val opening = money(cash + ledger.filter { it.bookDate < from }.sumOf { it.signed })
            val lines = ledger.filter { it.bookDate in from..to }
            period += lines
            val credits = money(lines.filter { it.entryType == "RECEIPT" }.sumOf { it.amount })
            val debits = money(lines.filter { it.entryType == "PAYMENT" }.sumOf { it.amount })
            mapOf(
                "branchId" to b.id, "branchName" to b.name, "openingBalance" to opening, "totalCredits" to credits,
                "totalDebits" to debits, "closingBalance" to money(opening + credits - debits)
            )
        }
        fun total(key: String) = money(rows.sumOf { it[key] as Double })
        mapOf(
            "fromDate" to from, "toDate" to to, "openingBalance" to total("openingBalance"), "totalCredits" to total("totalCredits"),
            "totalDebits" to total("totalDebits"), "closingBalance" to total("closingBalance"), "branches" to rows,
            "transactions" to period.sortedWith(compareByDescending<LedgerLine> { it.bookDate }.thenByDescending { it.id })
        )
    },

    /** One row per loan disbursed in the range (any date when none) for the branch, centre and group, newest first. */
    Route("GET", "reports/loans/disbursement") { c ->
        val branchId = c.queryInt("branchId")
        val centreId = c.queryInt("centreId")
        val groupId = c.queryInt("groupId")
        val from = c.queryDate("fromDate")?.toString()
        val to = c.queryDate("toDate")?.toString()
        if (from != null && to != null && from > to) throw ApiError(400, "fromDate must be on or before toDate")
        s.loans.filter { it.disbursedAt != null }.mapNotNull { l ->
            val m = s.member(l.memberId) ?: return@mapNotNull null
            val day = l.disbursedAt!!.take(10)
            if ((branchId != null && m.branchId != branchId) || (centreId != null && m.centreId != centreId) ||
                (groupId != null && m.groupId != groupId) || (from != null && day < from) || (to != null && day > to)
            ) return@mapNotNull null
            val d = s.disbursal(l)
            val amount = l.disbursedAmount ?: 0.0
            mapOf(
                "loanId" to l.id, "memberId" to m.id, "memberCode" to m.memberCode, "displayMemberCode" to (m.displayMemberCode ?: m.memberCode),
                "memberName" to m.name, "centreId" to m.centreId, "centreName" to s.centre(m.centreId)?.name,
                "branchId" to m.branchId, "branchName" to s.branch(m.branchId)?.name, "loanProductName" to s.product(l.loanProductId)?.name,
                "disbursedAmount" to amount, "principalAmount" to amount, "processingFeeCollected" to d.fee, "giftAmount" to d.gift,
                "giftPurpose" to d.giftPurpose, "insuranceAmountCollected" to d.insurance, "netDisbursedAmount" to money(amount - d.fee - d.insurance),
                "disbursedByUsername" to d.by, "fieldOfficerName" to d.officer, "disbursedAt" to l.disbursedAt, "voucherNumber" to l.voucherNumber
            )
        }.sortedByDescending { it["disbursedAt"] as String }
    },
)
