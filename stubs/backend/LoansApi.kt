// Part of the stand-in for the app's REST server (tests and local runs only).
// The loan workflow: recommend, approve or reject, their undo, disbursement into a Loan, and closure.
// Each status move is checked against the application's or loan's current status.
package stubs.backend

import java.time.LocalDate
import kotlin.math.abs

class LoanRecommendation(
    val id: Long, val applicationId: Long, val recommendedByUsername: String?, val loanProductId: Long?,
    val loanProductName: String?, val recommendedAmount: Double?, val remarks: String?, val recommendedAt: String?
)

class LoanApproval(
    val id: Long, val applicationId: Long, val approvedByUsername: String?, val action: String?, val loanProductId: Long?,
    val loanProductName: String?, val approvedAmount: Double?, val remarks: String?, val actedAt: String?
)

/** A loan's closure, sent back as the app's LoanCloseResponse. */
class LoanClosure(
    val loanId: Long, val applicationId: Long?, val memberId: Long?, val memberCode: String?, val displayMemberCode: String?,
    val memberName: String?, val loanProductName: String?, val settlementAmount: Double, val preClosureChargePaid: Double,
    val waiverAmount: Double, val settlementMode: String?, val settlementReference: String?, val settlementRemarks: String?,
    val closedByUsername: String, val closedAt: String, val status: String = "CLOSED", val message: String? = null
)

private class RecommendRequest(val loanProductId: Int? = null, val remarks: String? = null)
private class ApproveRequest(val action: String? = null, val approvedAmount: Double? = null, val loanProductId: Int? = null, val remarks: String? = null)
private class DisburseRequest(
    val disbursedAmount: Double? = null, val processingFeeCollected: Double? = null, val giftAmount: Double? = null,
    val giftPurpose: String? = null
)
private class CloseRequest(
    val settlementAmount: Double? = null, val preClosureCharge: Double? = null, val waiverAmount: Double? = null,
    val paymentMode: String? = null, val referenceNumber: String? = null, val remarks: String? = null
)

fun loansRoutes(s: State): List<Route> {
    fun application(c: Call): LoanApplication {
        val id = c.pathInt("id")
        return s.loanApplications.find { it.id == id } ?: throw ApiError(404, "Loan application not found")
    }
    fun requireStatus(a: LoanApplication, allowed: Set<String>, action: String) {
        if (a.status !in allowed) throw ApiError(400, "Cannot $action application ${a.id}: it is ${a.status}")
    }
    fun move(c: Call, a: LoanApplication, status: String, action: String) {
        a.status = status
        a.updatedAt = now()
        s.audit(c.username, action, "LOAN_APPLICATION", a.id.toLong(), "Application ${a.id} is now $status")
    }

    return listOf(
        Route("PATCH", "loan-applications/{id}/recommend") { c ->
            val a = application(c)
            val req = c.json(RecommendRequest::class.java)
            requireStatus(a, setOf("SUBMITTED", "HOLD"), "recommend")
            val product = s.product(req.loanProductId ?: a.loanProductId) ?: throw ApiError(400, "Loan product not found: ${req.loanProductId}")
            a.loanProductId = product.id
            a.recommendedAmount = product.amount
            s.loanRecommendations.add(
                LoanRecommendation(
                    (s.loanRecommendations.maxOfOrNull { it.id } ?: 0L) + 1, a.id.toLong(), c.username, product.id.toLong(),
                    product.name, product.amount, req.remarks, now()
                )
            )
            move(c, a, "RECOMMENDED", "RECOMMEND_LOAN_APPLICATION")
            mapOf("message" to "Loan application recommended")
        },
        Route("PATCH", "loan-applications/{id}/undo-recommend") { c ->
            val a = application(c)
            requireStatus(a, setOf("RECOMMENDED"), "undo the recommendation of")
            a.recommendedAmount = null
            s.loanRecommendations.removeAll { it.applicationId == a.id.toLong() }
            move(c, a, "SUBMITTED", "UNDO_RECOMMEND_LOAN_APPLICATION")
            mapOf("message" to "Recommendation undone")
        },
        Route("PATCH", "loan-applications/{id}/approve") { c ->
            val a = application(c)
            val req = c.json(ApproveRequest::class.java)
            val product = s.product(req.loanProductId ?: a.loanProductId)
            when (req.action?.uppercase()) {
                "APPROVE" -> {
                    requireStatus(a, setOf("RECOMMENDED"), "approve")
                    val amount = req.approvedAmount ?: throw ApiError(400, "approvedAmount is required")
                    if (amount <= 0) throw ApiError(400, "approvedAmount must be positive")
                    a.approvedAmount = amount
                    if (product != null) a.loanProductId = product.id
                    move(c, a, "APPROVED", "APPROVE_LOAN_APPLICATION")
                }
                "REJECT" -> {
                    requireStatus(a, setOf("SUBMITTED", "RECOMMENDED", "HOLD"), "reject")
                    if (req.remarks.isNullOrBlank()) throw ApiError(400, "A reason is required to reject")
                    move(c, a, "REJECTED", "REJECT_LOAN_APPLICATION")
                }
                else -> throw ApiError(400, "action must be APPROVE or REJECT")
            }
            s.loanApprovals.add(
                LoanApproval(
                    (s.loanApprovals.maxOfOrNull { it.id } ?: 0L) + 1, a.id.toLong(), c.username, req.action!!.uppercase(),
                    product?.id?.toLong(), product?.name, a.approvedAmount, req.remarks, now()
                )
            )
            mapOf("message" to "Loan application ${a.status!!.lowercase()}")
        },
        Route("PATCH", "loan-applications/{id}/undo-approve") { c ->
            val a = application(c)
            requireStatus(a, setOf("APPROVED"), "undo the approval of")
            a.approvedAmount = null
            s.loanApprovals.removeAll { it.applicationId == a.id.toLong() && it.action == "APPROVE" }
            move(c, a, "RECOMMENDED", "UNDO_APPROVE_LOAN_APPLICATION")
            mapOf("message" to "Approval undone")
        },
        Route("GET", "loan-applications/{id}/approvals") { c ->
            val a = application(c)
            s.loanApprovals.filter { it.applicationId == a.id.toLong() }
        },
        Route("GET", "loan-applications/{id}/recommendations") { c ->
            val a = application(c)
            s.loanRecommendations.filter { it.applicationId == a.id.toLong() }
        },
        Route("POST", "loan-applications/{id}/disburse") { c ->
            val a = application(c)
            val req = c.json(DisburseRequest::class.java)
            requireStatus(a, setOf("APPROVED"), "disburse")
            val approved = a.approvedAmount ?: a.requestedAmount ?: 0.0
            val amount = req.disbursedAmount ?: approved
            if (amount <= 0 || amount > approved) throw ApiError(400, "Disbursed amount must be between 1 and the approved $approved")
            val gift = req.giftAmount ?: 0.0
            if (gift < 0) throw ApiError(400, "Gift amount cannot be negative")
            if (gift > 0 && req.giftPurpose.isNullOrBlank()) throw ApiError(400, "Gift purpose is required with a gift amount")
            val branch = s.branch(s.member(a.memberId)?.branchId)
            val loan = Loan(
                id = s.loans.nextLoanId(), applicationId = a.id, memberId = a.memberId, loanProductId = a.loanProductId,
                disbursedAmount = amount, disbursedAt = LocalDate.now().toString(), status = "ACTIVE",
                voucherNumber = "%s-V%04d".format(branch?.code ?: "BR", s.loans.size + 1)
            )
            s.loans.add(loan)
            a.disbursedAt = now()
            a.giftAmount = req.giftAmount
            a.giftPurpose = req.giftPurpose
            move(c, a, "DISBURSED", "DISBURSE_LOAN")
            s.viewLoan(loan)
        },
        Route("POST", "loans/{id}/close") { c ->
            val id = c.pathInt("id")
            val loan = s.loans.find { it.id == id } ?: throw ApiError(404, "Loan not found")
            val req = c.json(CloseRequest::class.java)
            if (loan.status != "ACTIVE") throw ApiError(400, "Cannot close loan ${loan.id}: it is ${loan.status}")
            val view = s.viewLoan(loan)
            val outstanding = view.outstandingBalance ?: 0.0
            val charge = req.preClosureCharge ?: 0.0
            val waiver = req.waiverAmount ?: 0.0
            if (charge < 0 || waiver < 0) throw ApiError(400, "Charge and waiver cannot be negative")
            if (waiver > outstanding + charge) throw ApiError(400, "Waiver cannot exceed the outstanding balance plus the charge")
            val expected = money(outstanding + charge - waiver)
            val settlement = req.settlementAmount ?: throw ApiError(400, "settlementAmount is required")
            if (abs(settlement - expected) > 0.01)
                throw ApiError(400, "Settlement must be outstanding $outstanding + charge $charge - waiver $waiver = $expected")
            // The settlement clears every installment.
            loan.amountRepaid = s.installments(loan, LocalDate.now()).sumOf { it.dueAmount ?: 0.0 }
            loan.status = "CLOSED"
            val closure = LoanClosure(
                loan.id.toLong(), loan.applicationId?.toLong(), loan.memberId?.toLong(), view.memberCode, view.displayMemberCode,
                view.memberName, view.loanProductName, settlement, charge, waiver, req.paymentMode ?: "CASH",
                req.referenceNumber, req.remarks, c.username, now(), message = "Loan closed"
            )
            s.loanClosures.add(closure)
            s.audit(c.username, "CLOSE_LOAN", "LOAN", loan.id.toLong(), "Closed loan ${loan.id} with settlement $settlement")
            closure
        },
    )
}

private fun List<Loan>.nextLoanId() = (maxOfOrNull { it.id } ?: 0) + 1
