/*
 * Immutable record of one disbursement credit: the member's identity, optional branch and loan
 * links, the amount, purpose and recording user. Dates are kept as plain strings.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Every nullable field defaults to null when the constructor omits it.
 */
data class DisbursementCreditResponse(
    val id: Long,
    val memberId: Long,
    val memberName: String,
    val memberCode: String,
    val branchId: Long? = null,
    val branchName: String? = null,
    val loanId: Long? = null,
    val loanApplicationNo: String? = null,
    val amount: Double,
    val purpose: String,
    val remarks: String? = null,
    val recordedByUserId: Long? = null,
    val recordedByUsername: String,
    val entryDate: String? = null,
    val createdAt: String? = null,
)
