// Part of the stand-in for the app's REST server (tests and local runs only).
// In-memory state, seeded from seed.json, plus the values computed from it (names, schedules,
// overdues, fund balances). Tests may read and change these lists directly.
package stubs.backend

import com.google.gson.Gson
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

class State {
    var branches: MutableList<Branch> = ArrayList()
    var users: MutableList<UserAccount> = ArrayList()
    var staff: MutableList<Staff> = ArrayList()
    var centres: MutableList<Centre> = ArrayList()
    var groups: MutableList<Group> = ArrayList()
    var members: MutableList<Member> = ArrayList()
    var savings: MutableList<SavingsAccount> = ArrayList()
    var loanProducts: MutableList<LoanProduct> = ArrayList()
    var loanApplications: MutableList<LoanApplication> = ArrayList()
    var loans: MutableList<Loan> = ArrayList()
    var expenses: MutableList<Expense> = ArrayList()
    var fundAccounts: MutableList<FundAccount> = ArrayList()
    var kycDocuments: MutableList<KycDocument> = ArrayList()
    var auditLogs: MutableList<AuditLog> = ArrayList()
    // Loans
    var loanRecommendations: MutableList<LoanRecommendation> = ArrayList()
    var loanApprovals: MutableList<LoanApproval> = ArrayList()
    var loanClosures: MutableList<LoanClosure> = ArrayList()
    // Directory
    var staffProofs: MutableList<StaffProof> = ArrayList()
    // Collect
    var collections: MutableList<CollectionRecord> = ArrayList()
    var cashHandovers: MutableList<CashHandover> = ArrayList()
    // Recovery
    var followUps: MutableList<FollowUp> = ArrayList()
    var penaltyRules: MutableList<PenaltyRule> = ArrayList()
    var penaltyCharges: MutableList<PenaltyCharge> = ArrayList()
    // Funds
    var fundMovements: MutableList<FundMovement> = ArrayList()
    var disbursementCredits: MutableList<DisbursementCredit> = ArrayList()
    // Eod
    var eodClosures: MutableList<EodClosure> = ArrayList()
    /** Uploaded files by URL path, e.g. "/uploads/kyc/3-aadhaar.jpg". */
    @Transient var files: MutableMap<String, StoredFile> = HashMap()
    /** Bearer token -> username. */
    @Transient var tokens: MutableMap<String, String> = HashMap()

    companion object {
        fun load(file: File): State {
            val s = Gson().fromJson(file.readText(), State::class.java)
            s.files = HashMap()
            s.tokens = HashMap()
            return s
        }
    }

    // --- lookups ---
    fun branch(id: Number?) = branches.find { id != null && it.id.toLong() == id.toLong() }
    fun user(username: String?) = users.find { it.username == username }
    fun staffOf(id: Int?) = staff.find { it.id == id }
    fun centre(id: Int?) = centres.find { it.id == id }
    fun group(id: Int?) = groups.find { it.id == id }
    fun member(id: Int?) = members.find { it.id == id }
    fun product(id: Int?) = loanProducts.find { it.id == id }

    // --- views: copies with the derived fields filled from state ---
    fun viewStaff(s: Staff): Staff {
        val u = users.find { it.id == s.userId }
        return s.copy(username = u?.username, role = u?.role ?: s.role, branchName = branch(s.branchId)?.name)
    }

    fun viewCentre(c: Centre) =
        c.copy(branchName = branch(c.branchId)?.name, fieldManagerName = staffOf(c.fieldManagerStaffId)?.name)

    fun viewMember(m: Member) = m.copy(
        displayMemberCode = m.displayMemberCode ?: m.memberCode,
        branchName = branch(m.branchId)?.name,
        centreName = centre(m.centreId)?.name,
        groupNumber = group(m.groupId)?.groupNumber
    )

    fun viewApplication(a: LoanApplication): LoanApplication {
        val m = member(a.memberId)
        return a.copy(
            memberCode = m?.memberCode, displayMemberCode = m?.displayMemberCode ?: m?.memberCode,
            memberName = m?.name, loanProductName = product(a.loanProductId)?.name,
            branchId = m?.branchId, branchName = branch(m?.branchId)?.name,
            centreId = m?.centreId, centreName = centre(m?.centreId)?.name,
            groupId = m?.groupId, groupNumber = group(m?.groupId)?.groupNumber,
            fieldManagerName = staffOf(a.fieldManagerStaffId)?.name
        )
    }

    fun viewLoan(l: Loan): Loan {
        val m = member(l.memberId)
        val p = product(l.loanProductId)
        val inst = installments(l, LocalDate.now())
        return l.copy(
            memberCode = m?.memberCode, displayMemberCode = m?.displayMemberCode ?: m?.memberCode,
            memberName = m?.name, centreName = centre(m?.centreId)?.name, groupNumber = group(m?.groupId)?.groupNumber,
            loanProductName = p?.name,
            preClosureChargePercent = p?.preClosureChargePercent, preClosureChargeAmount = p?.preClosureChargeAmount,
            outstandingBalance = money(inst.sumOf { it.balanceAmount ?: 0.0 }),
            totalInstallments = inst.size, paidInstallments = inst.count { it.status == "PAID" }
        )
    }

    fun viewExpense(e: Expense) = e.copy(branchName = branch(e.branchId)?.name)

    // --- repayment schedule ---

    /**
     * Flat schedule: principal and the product's service charge (a percent of the amount) are split
     * evenly over the installments; the last one takes the rounding rest. Repaid money fills the
     * installments in order. Due dates step from disbursedAt by the product's frequency.
     */
    fun installments(l: Loan, asOf: LocalDate): List<RepaymentInstallment> {
        val p = product(l.loanProductId)
        val n = p?.installmentCount ?: 0
        val start = l.disbursedAt?.let { LocalDate.parse(it.take(10)) }
        if (n <= 0 || start == null) return emptyList()
        val amount = l.disbursedAmount ?: 0.0
        val interest = amount * (p?.interestOrServiceCharge ?: 0.0) / 100.0
        val principalEach = money(amount / n)
        val interestEach = money(interest / n)
        var repaid = l.amountRepaid
        return (1..n).map { i ->
            val principal = if (i < n) principalEach else money(amount - principalEach * (n - 1))
            val int = if (i < n) interestEach else money(interest - interestEach * (n - 1))
            val due = money(principal + int)
            val paid = money(min(max(repaid, 0.0), due))
            repaid -= paid
            val dueDate = dueDate(start, p?.repaymentFrequency, i)
            val open = money(due - paid)
            val late = open > 0 && dueDate.isBefore(asOf)
            val status = when {
                open <= 0.0 -> "PAID"
                late -> "OVERDUE"
                paid > 0 -> "PARTIAL"
                else -> "PENDING"
            }
            RepaymentInstallment(
                principalAmount = principal, interestAmount = int, savingsDepositAmount = 0.0,
                id = l.id * 1000 + i, scheduleId = l.id, installmentNumber = i, dueDate = dueDate.toString(),
                dueAmount = due, paidAmount = paid, overdueAmount = if (late) open else 0.0,
                totalInstallments = n, balanceAmount = open, status = status
            )
        }
    }

    private fun dueDate(start: LocalDate, frequency: String?, i: Int): LocalDate = when (frequency?.uppercase()) {
        "DAILY" -> start.plusDays(i.toLong())
        "BIWEEKLY", "FORTNIGHTLY" -> start.plusWeeks(2L * i)
        "MONTHLY" -> start.plusMonths(i.toLong())
        else -> start.plusWeeks(i.toLong())
    }

    fun schedule(l: Loan): RepaymentSchedule {
        val m = member(l.memberId)
        val inst = installments(l, LocalDate.now())
        val outstanding = money(inst.sumOf { it.balanceAmount ?: 0.0 })
        return RepaymentSchedule(
            branchId = m?.branchId?.toLong(), branchName = branch(m?.branchId)?.name,
            centreId = m?.centreId?.toLong(), centreName = centre(m?.centreId)?.name, groupId = m?.groupId?.toLong(),
            disbursedAt = l.disbursedAt, loanEndDate = inst.lastOrNull()?.dueDate,
            id = l.id, loanId = l.id, memberId = l.memberId, memberCode = m?.memberCode,
            displayMemberCode = m?.displayMemberCode ?: m?.memberCode, memberName = m?.name,
            totalWeeks = inst.size, weeklyInstallmentAmount = inst.firstOrNull()?.dueAmount,
            outstandingBalance = outstanding, status = if (outstanding <= 0.0) "COMPLETED" else "ACTIVE",
            installments = inst
        )
    }

    /** Unpaid installments of active loans whose due date is before asOf. */
    fun overdues(asOf: LocalDate): List<OverdueRecord> = loans.filter { it.status == "ACTIVE" }.flatMap { l ->
        val m = member(l.memberId)
        installments(l, asOf).filter { it.status == "OVERDUE" }.map { i ->
            val due = LocalDate.parse(i.dueDate)
            OverdueRecord(
                id = i.id, installmentId = i.id, installmentNumber = i.installmentNumber!!, loanId = l.id,
                memberId = l.memberId ?: 0, memberCode = m?.memberCode, memberName = m?.name,
                branchId = m?.branchId, branchName = branch(m?.branchId)?.name,
                centreId = m?.centreId, centreName = centre(m?.centreId)?.name, dueDate = i.dueDate,
                overdueAmount = i.overdueAmount ?: 0.0, daysOverdue = ChronoUnit.DAYS.between(due, asOf).toInt(),
                detectedAt = asOf.toString()
            )
        }
    }

    /**
     * CASH accounts move with the branch's business: + repayments collected, - loans disbursed,
     * - approved/verified expenses, + funds allocated or transferred in, - funds sent out. Other
     * account types keep their opening balance.
     */
    fun fundBalances(branchId: Long?): List<FundBalanceRow> =
        fundAccounts.filter { branchId == null || it.branchId == branchId }.map { a ->
            var balance = a.openingBalance
            if (a.accountType == "CASH") {
                val branchLoans = loans.filter { member(it.memberId)?.branchId?.toLong() == a.branchId }
                balance += branchLoans.sumOf { it.amountRepaid } - branchLoans.sumOf { it.disbursedAmount ?: 0.0 }
                balance -= expenses.filter { it.branchId == a.branchId && it.status in setOf("APPROVED", "VERIFIED") }
                    .sumOf { it.amount }
                balance += fundMovements.sumOf { (if (it.toBranchId == a.branchId) it.amount else 0.0) - (if (it.fromBranchId == a.branchId) it.amount else 0.0) }
            }
            FundBalanceRow(a.id, a.branchId, branch(a.branchId)?.name, a.accountType, a.openingBalance, money(balance))
        }

    fun audit(username: String, action: String, entityType: String, entityId: Long, details: String) {
        auditLogs.add(
            AuditLog(
                id = (auditLogs.maxOfOrNull { it.id } ?: 0L) + 1, actorUsername = username,
                branchName = branch(user(username)?.branchId)?.name, action = action, entityType = entityType,
                entityId = entityId, details = details, createdAt = now(),
                actorRole = user(username)?.role
            )
        )
    }

    // --- Funds ---

    /**
     * Dated movements of a branch's cash (or the Head Office reserve's, branchId 0, named null), oldest
     * first (ids are given by the caller): collections in, loans disbursed and approved/verified
     * expenses out, funds allocated/transferred in or out.
     */
    fun cashBook(branchId: Long): List<CashBookRow> {
        val name = branch(branchId)?.name
        val rows = ArrayList<CashBookRow>()
        fun add(date: String?, type: String, category: String, amount: Double, ref: String, refId: Long, remarks: String?, by: String?) {
            if (date != null) rows.add(CashBookRow(0, date.take(10), type, category, money(amount), ref, refId, remarks, by, date, name))
        }
        collections.filter { member(it.memberId)?.branchId?.toLong() == branchId && it.status != "REJECTED" }.forEach {
            add(it.collectedAt, "RECEIPT", "Loan Repayment", it.totalCollectedAmount, "COLLECTION", it.id.toLong(), member(it.memberId)?.name, staffOf(it.collectedByStaffId)?.name)
        }
        loans.filter { member(it.memberId)?.branchId?.toLong() == branchId }.forEach {
            add(it.disbursedAt, "PAYMENT", "Loan Disbursement", it.disbursedAmount ?: 0.0, "LOAN", it.id.toLong(), member(it.memberId)?.name, null)
        }
        expenses.filter { it.branchId == branchId && it.status in setOf("APPROVED", "VERIFIED") }.forEach {
            add(it.expenseDate, "PAYMENT", it.category, it.amount, "EXPENSE", it.id, it.description, it.enteredByUsername)
        }
        fundMovements.forEach {
            val label = if (it.type == "ALLOCATION") "Fund Allocation" else "Fund Transfer"
            if (it.toBranchId == branchId) add(it.createdAt, "RECEIPT", label, it.amount, it.type, it.id, it.purpose, it.createdByUsername)
            if (it.fromBranchId == branchId) add(it.createdAt, "PAYMENT", label, it.amount, it.type, it.id, it.purpose, it.createdByUsername)
        }
        return rows.sortedWith(compareBy({ it.bookDate }, { it.enteredAt }))
    }
}

private val TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
fun now(): String = LocalDateTime.now().format(TIMESTAMP)
fun money(x: Double): Double = round(x * 100.0) / 100.0

// --- Directory ---
fun State.viewUser(u: UserAccount) = UserView(
    u.id, u.username, u.role, u.status, u.branchId, branch(u.branchId)?.name,
    u.divisionBranchIds.toList(), u.divisionBranchIds.mapNotNull { branch(it)?.name }
)

/** The branch's code and the next number after its staff's highest, e.g. "CHN-004". */
fun State.nextEmployeeCode(b: Branch): String {
    val last = staff.filter { it.branchId == b.id }.mapNotNull { it.employeeCode?.substringAfterLast('-')?.toIntOrNull() }.maxOrNull()
    return "%s-%03d".format(b.code, (last ?: 0) + 1)
}
