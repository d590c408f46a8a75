/*
 * Describes a handover with non-null id, staffId, amount and status; staffName, remarks,
 * timestamps, expectedAmount and difference default to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * breakdown defaults to an empty list but may still hold null.
 */
data class CashHandoverResponse(
    val id: Long,
    val staffId: Long,
    val staffName: String? = null,
    val amount: Double,
    val status: String,
    val remarks: String? = null,
    val submittedAt: String? = null,
    val verifiedAt: String? = null,
    val expectedAmount: Double? = null,
    val difference: Double? = null,
    val breakdown: List<DenominationBreakdown>? = emptyList()
)
