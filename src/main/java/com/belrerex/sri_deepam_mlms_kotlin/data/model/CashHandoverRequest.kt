package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Needs only staffId and amount; remarks default to null and breakdown to an empty list.
 */
data class CashHandoverRequest(
    val staffId: Long,
    val amount: Double,
    val remarks: String? = null,
    val breakdown: List<DenominationBreakdown> = emptyList()
)
