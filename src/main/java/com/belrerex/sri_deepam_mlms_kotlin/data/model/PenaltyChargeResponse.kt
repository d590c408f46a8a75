/*
 * Holds a recorded installment charge, repeating PenaltyChargeRequest's fields and adding its id,
 * loan, member and creation time.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class PenaltyChargeResponse(
    val id: Int,
    val installmentId: Int,
    val installmentNumber: Int,
    val loanId: Int,
    val memberId: Int,
    val memberName: String?,
    val chargeType: String,
    val amount: Double,
    val collectedFlag: Boolean,
    val createdAt: String?
)
