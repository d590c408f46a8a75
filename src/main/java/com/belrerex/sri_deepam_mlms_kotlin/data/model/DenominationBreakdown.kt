/*
 * Pairs a denomination label with its counted quantity and amount.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class DenominationBreakdown(
    val denominationLabel: String,
    val quantity: Int,
    val amount: Double
)
