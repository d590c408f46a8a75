/*
 * Carries one per-centre row of collection figures, with every property nullable and defaulted, so
 * a row can be built from partial data.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only totalAmount and collectionCount default to zero; overdueAmount, dueAmount, dueCount and
 * paidCount default to null, so callers must tell missing from zero. collectionCount is Long while
 * dueCount and paidCount are Int.
 */
data class CentreCollectionSummaryRow(
    val overdueAmount: Double? = null,
    val centreId        : Long?    = null,
    val centreName      : String?  = null,
    val centreCode      : String?  = null,
    val branchId        : Long?    = null,
    val branchName      : String?  = null,
    val totalAmount     : Double?  = 0.0,
    val collectionCount : Long?    = 0L,
    val meetingTime : String?    = null,

    val dueCount: Int? = null,

    val dueAmount: Double? = null,

    val paidCount: Int? = null,

    val fieldManagerName: String? = null,
    val code: String? = null,
    val schedule: String? = null,
)
