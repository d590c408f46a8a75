package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Batch of collection requests for multiple members, together with a denomination breakdown.
 */
data class CollectionBatchRequest(
    val collections: List<CollectionRequest>,
    val breakdown: List<DenominationBreakdown> = emptyList()
)
