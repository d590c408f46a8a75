/*
 * Holds one charge on an installment: its type, amount and whether it was collected.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class PenaltyChargeRequest(
    val installmentId: Int,
    val chargeType: String,
    val amount: Double,
    val collectedFlag: Boolean
)
