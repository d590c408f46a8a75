package com.belrerex.sri_deepam_mlms_kotlin.data.model

// ── Staff-wise ───────────────────────────────────────────────
data class EodStaffSummaryDto(
    val staffId: Long? = null,
    val employeeCode: String? = null,
    val name: String? = null,
    val designation: String? = null,
    val assignedCentres: Int? = 0,
    val collectedAmount: Double? = 0.0,
    val collectionsCount: Int? = 0
)
