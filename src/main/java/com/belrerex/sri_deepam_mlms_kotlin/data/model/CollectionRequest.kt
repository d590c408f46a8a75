/*
 * Describes one collection from a member, defaulting to a weekly cash field collection.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Leaving breakdown out gives an empty list, unlike passing null.
 */
data class CollectionRequest(
    val memberId: Int,
    val amount: Double,
    val type: String = "WEEKLY",
    val collectionMethod: String = "CASH",
    val remarks: String? = "Field collection",
    val receiptNumber: String? = null,
    val installmentId: Int? = null,
    val breakdown: List<DenominationBreakdown>? = emptyList()
)
