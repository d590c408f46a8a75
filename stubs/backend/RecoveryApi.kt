// Part of the stand-in for the app's REST server (tests and local runs only).
// Recovery: follow-ups on overdue members, penalty rules per loan product, and penalty charges
// on overdue installments. Overdues themselves are computed by State.overdues.
package stubs.backend

import java.time.LocalDate
import java.time.format.DateTimeParseException

data class FollowUp(
    var id: Int = 0,
    var memberId: Int = 0,
    var memberCode: String? = null,
    var memberName: String? = null,
    var staffId: Int? = null,
    var staffName: String? = null,
    var remarks: String? = null,
    var promiseToPayDate: String? = null,
    var status: String = "PENDING",
    var createdAt: String? = null
)

data class PenaltyRule(
    var id: Int = 0,
    var loanProductId: Int = 0,
    var loanProductName: String? = null,
    var name: String = "",
    var description: String? = null,
    var calculationType: String = "FLAT",
    var value: Double = 0.0,
    var gracePeriodDays: Int? = null,
    var active: Boolean = true,
    var createdAt: String? = null
)

data class PenaltyCharge(
    var id: Int = 0,
    var installmentId: Int = 0,
    var installmentNumber: Int = 0,
    var loanId: Int = 0,
    var memberId: Int = 0,
    var memberName: String? = null,
    var chargeType: String = "",
    var amount: Double = 0.0,
    var collectedFlag: Boolean = false,
    var createdAt: String? = null
)

private class FollowUpBody(val memberId: Int? = null, val remarks: String? = null, val promiseToPayDate: String? = null, val status: String? = null)
private class RuleBody(
    val loanProductId: Int? = null, val name: String? = null, val description: String? = null,
    val calculationType: String? = null, val value: Double? = null, val gracePeriodDays: Int? = null, val active: Boolean? = null
)
private class ChargeBody(val installmentId: Int? = null, val chargeType: String? = null, val amount: Double? = null, val collectedFlag: Boolean? = null)

private fun bad(message: String): Nothing = throw ApiError(400, message)

private fun isoDate(value: String?, name: String): String? = value?.takeIf { it.isNotBlank() }?.let {
    try { LocalDate.parse(it).toString() } catch (e: DateTimeParseException) { bad("Invalid $name (expected yyyy-MM-dd): $it") }
}

fun recoveryRoutes(s: State): List<Route> = listOf(
    Route("GET", "recovery/follow-ups") { c ->
        val memberId = c.queryInt("memberId")
        val staffId = c.queryInt("staffId")
        val status = c.queryString("status")
        s.followUps.filter {
            (memberId == null || it.memberId == memberId) && (staffId == null || it.staffId == staffId) &&
                (status == null || it.status.equals(status, true))
        }.sortedByDescending { it.id }
    },
    Route("POST", "recovery/follow-ups") { c ->
        val req = c.json(FollowUpBody::class.java)
        val member = s.member(req.memberId) ?: bad("Member not found: ${req.memberId}")
        if (req.remarks.isNullOrBlank()) bad("Remarks are required")
        val status = req.status?.uppercase() ?: "PENDING"
        if (status != "PENDING") bad("A new follow-up must be PENDING")
        val staff = s.staff.find { it.userId == s.user(c.username)?.id }
        val f = FollowUp(
            (s.followUps.maxOfOrNull { it.id } ?: 0) + 1, member.id, member.memberCode, member.name, staff?.id, staff?.name,
            req.remarks.trim(), isoDate(req.promiseToPayDate, "promiseToPayDate"), status, now()
        )
        s.followUps.add(f)
        s.audit(c.username, "RECORD_FOLLOW_UP", "FOLLOW_UP", f.id.toLong(), "Follow-up for member ${member.id}")
        f
    },
    Route("PATCH", "recovery/follow-ups/{id}") { c ->
        val id = c.pathInt("id")
        val f = s.followUps.find { it.id == id } ?: throw ApiError(404, "Follow-up not found")
        val req = c.json(FollowUpBody::class.java)
        val status = req.status?.uppercase()
        if (status != "PENDING" && status != "RESOLVED") bad("status must be PENDING or RESOLVED")
        if (f.status == "RESOLVED") bad("Follow-up $id is already resolved")
        if (status == "RESOLVED" && req.remarks.isNullOrBlank()) bad("Resolution remarks are required")
        f.status = status
        f.promiseToPayDate = isoDate(req.promiseToPayDate, "promiseToPayDate") ?: f.promiseToPayDate
        if (!req.remarks.isNullOrBlank()) f.remarks = req.remarks.trim()
        s.audit(c.username, "UPDATE_FOLLOW_UP", "FOLLOW_UP", f.id.toLong(), "Follow-up $id $status")
        f
    },

    Route("GET", "penalties/rules") { c ->
        val productId = c.queryInt("loanProductId")
        s.penaltyRules.filter { productId == null || it.loanProductId == productId }
    },
    Route("POST", "penalties/rules") { c ->
        val req = c.json(RuleBody::class.java)
        val product = s.product(req.loanProductId) ?: bad("Loan product not found: ${req.loanProductId}")
        if (req.name.isNullOrBlank()) bad("Rule name is required")
        val type = req.calculationType?.uppercase()
        if (type != "FLAT" && type != "PERCENTAGE") bad("calculationType must be FLAT or PERCENTAGE")
        val value = req.value ?: bad("value is required")
        if (value <= 0 || (type == "PERCENTAGE" && value > 100)) bad("Invalid value for a $type rule: $value")
        if (req.gracePeriodDays != null && req.gracePeriodDays < 0) bad("gracePeriodDays cannot be negative")
        val rule = PenaltyRule(
            (s.penaltyRules.maxOfOrNull { it.id } ?: 0) + 1, product.id, product.name, req.name.trim(), req.description, type, value,
            req.gracePeriodDays, req.active ?: true, now()
        )
        s.penaltyRules.add(rule)
        s.audit(c.username, "CREATE_PENALTY_RULE", "PENALTY_RULE", rule.id.toLong(), "Rule ${rule.name} for ${product.name}")
        rule
    },

    Route("GET", "penalties") { c ->
        val installmentId = c.queryInt("installmentId")
        val collected = c.queryString("collectedFlag")?.toBooleanStrictOrNull()
        s.penaltyCharges.filter {
            (installmentId == null || it.installmentId == installmentId) && (collected == null || it.collectedFlag == collected)
        }.sortedByDescending { it.id }
    },
    Route("POST", "penalties") { c ->
        val req = c.json(ChargeBody::class.java)
        val installmentId = req.installmentId ?: bad("installmentId is required")
        val loan = s.loans.find { it.id == installmentId / 1000 } ?: throw ApiError(404, "Installment not found: $installmentId")
        val inst = s.installments(loan, LocalDate.now()).find { it.id == installmentId }
            ?: throw ApiError(404, "Installment not found: $installmentId")
        if (req.chargeType.isNullOrBlank()) bad("chargeType is required")
        val amount = req.amount ?: bad("amount is required")
        if (amount <= 0) bad("amount must be positive")
        val charge = PenaltyCharge(
            (s.penaltyCharges.maxOfOrNull { it.id } ?: 0) + 1, inst.id, inst.installmentNumber ?: 0, loan.id, loan.memberId ?: 0,
            s.member(loan.memberId)?.name, req.chargeType, money(amount), req.collectedFlag ?: false, now()
        )
        s.penaltyCharges.add(charge)
        s.audit(c.username, "CREATE_PENALTY_CHARGE", "PENALTY_CHARGE", charge.id.toLong(),
            "${charge.chargeType} of ${charge.amount} on installment ${inst.installmentNumber} of loan ${loan.id}")
        charge
    },
)
