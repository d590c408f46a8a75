/*
 * Holds one efficiency row for a branch or centre, with due and paid totals.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CollectionEfficiencyRow(
    val branchId: Long? = null,
    val branchName: String? = null,
    val centreId: Long? = null,
    val centreName: String? = null,
    val totalDue: Double = 0.0,
    val totalPaid: Double = 0.0,
    val efficiency: Double = 0.0
)
