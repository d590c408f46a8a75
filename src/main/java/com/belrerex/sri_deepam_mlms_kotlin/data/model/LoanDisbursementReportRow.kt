/*
 * Holds one row of a loan disbursement report, where several values may arrive under alternative
 * field names; the computed properties pick the first non-null alternative and fall back to "-" or
 * 0.0 for display.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class LoanDisbursementReportRow(
    val loanId: Long? = null,
    val displayLoanCode: String? = null,
    val memberId: Long? = null,
    val memberCode: String? = null,
    val displayMemberCode: String? = null,
    val memberName: String? = null,
    val centreId: Long? = null,
    val centreName: String? = null,
    val branchId: Long? = null,
    val branchName: String? = null,
    val loanProductName: String? = null,
    val productName: String? = null,
    val disbursedAmount: Double? = null,
    val principalAmount: Double? = 0.0,
    val processingFeeCollected: Double? = 0.0,
    val giftAmount: Double? = 0.0,
    val giftPurpose: String? = null,
    val insuranceAmountCollected: Double? = 0.0,
    val netDisbursedAmount: Double? = null,
    val disbursedByUsername: String? = null,
    val fieldOfficerName: String? = null,
    val disbursedAt: String? = null,
    val voucherNumber: String? = null
) {
    /**
     * Prefers displayLoanCode; otherwise zero-pads loanId to four digits, so 7 gives "LN-0007"
     * while 12345 stays "LN-12345".
     */
    val displayLoanId: String
        get() = displayLoanCode ?: loanId?.let { "LN-%04d".format(it) } ?: "-"

    val displayMemberId: String
        get() = displayMemberCode ?: memberCode ?: memberId?.toString() ?: "-"

    val resolvedProductName: String
        get() = loanProductName ?: productName ?: "-"

    /**
     * disbursedAmount defaults to null but principalAmount to 0.0, so a default row resolves to
     * 0.0.
     */
    val resolvedDisbursedAmount: Double
        get() = disbursedAmount ?: principalAmount ?: 0.0

    /**
     * An explicit netDisbursedAmount wins; otherwise fee and insurance are deducted, e.g. 10000 -
     * 200 - 150 = 9650, and giftAmount is not subtracted.
     */
    val resolvedNetDisbursedAmount: Double
        get() = netDisbursedAmount
            ?: (resolvedDisbursedAmount - (processingFeeCollected ?: 0.0) - (insuranceAmountCollected ?: 0.0))

    val resolvedDisbursedBy: String
        get() = disbursedByUsername ?: fieldOfficerName ?: "-"
}
