package com.belrerex.sri_deepam_mlms_kotlin.data.model

// ── Centre-wise ──────────────────────────────────────────────
data class EodCentreSummaryDto(
    val centreId: Long? = null,
    val centreCode: String? = null,
    val centreName: String? = null,
    val collectedAmount: Double? = 0.0,
    val collectionsCount: Int? = 0
)
