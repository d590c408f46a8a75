/*
 * Describes one member's loan repayment schedule, combining where the member sits in the branch,
 * centre and group hierarchy with loan dates, weekly installment terms, outstanding balance,
 * status and the installment list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only id must be given; every other property is nullable, and the first seven default to null so
 * callers can leave them out. Dates are kept as plain strings.
 */
data class RepaymentSchedule(
    val branchId: Long? = null,
    val branchName: String? = null,
    val centreId: Long? = null,
    val centreName: String? = null,
    val groupId: Long? = null,
    val disbursedAt: String? = null,
    val loanEndDate: String? = null,
    val id: Int,
    val loanId: Int?,
    val memberId: Int?,
    val memberCode: String?,
    val displayMemberCode: String?,
    val memberName: String?,
    val totalWeeks: Int?,
    val weeklyInstallmentAmount: Double?,
    val outstandingBalance: Double?,
    val status: String?,
    val installments: List<RepaymentInstallment>?
)
