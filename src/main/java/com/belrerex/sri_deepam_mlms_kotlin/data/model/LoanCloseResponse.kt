/*
 * Carries the result of closing a loan: identifiers, member details, settlement figures, who
 * closed it and when, and a status and message.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only loanId is non-null, so callers must handle any other field being absent.
 */
data class LoanCloseResponse(
    val loanId: Long,
    val applicationId: Long?,
    val memberId: Long?,
    val memberCode: String?,
    val displayMemberCode: String?,
    val memberName: String?,
    val loanProductName: String?,
    val settlementAmount: Double?,
    val preClosureChargePaid: Double?,
    val waiverAmount: Double?,
    val settlementMode: String?,
    val settlementReference: String?,
    val settlementRemarks: String?,
    val closedByUsername: String?,
    val closedAt: String?,
    val status: String?,
    val message: String?
)
