/*
 * Describes one loan with its member, product, disbursement and repayment details, where most
 * fields are nullable.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only id is non-nullable; if omitted, the balance and pre-closure charges default to zero, total
 * installments to 50 and paid installments to zero.
 */
data class Loan(
    val id: Int,
    val applicationId: Int?,
    val memberId: Int?,
    val memberCode: String?,
    val displayMemberCode: String?,
    val memberName: String?,
    val centreName: String? = null,
    val groupNumber: Int? = null,
    val loanProductId: Int?,
    val loanProductName: String?,
    val disbursedAmount: Double?,
    val disbursedAt: String?,
    val status: String?,
    val voucherNumber: String?,
    val outstandingBalance: Double? = 0.0,
    val preClosureChargePercent: Double? = 0.0,
    val preClosureChargeAmount: Double? = 0.0,
    val totalInstallments: Int? = 50,
    val paidInstallments: Int? = 0
)
