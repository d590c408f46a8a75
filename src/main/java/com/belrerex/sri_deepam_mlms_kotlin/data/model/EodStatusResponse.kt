package com.belrerex.sri_deepam_mlms_kotlin.data.model

// ── Status ───────────────────────────────────────────────────
data class EodStatusResponse(
    val branchId: Long? = null,
    val branchName: String? = null,
    val date: String? = null,
    val isClosed: Boolean = false,
    val status: String? = null,
    val closedAt: String? = null,
    val closedByUsername: String? = null,
    val remarks: String? = null
)
