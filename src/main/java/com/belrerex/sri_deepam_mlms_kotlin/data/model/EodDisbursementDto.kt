package com.belrerex.sri_deepam_mlms_kotlin.data.model

// ── Disbursement ─────────────────────────────────────────────
data class EodDisbursementDto(
    val loanId: Long? = null,
    val memberName: String? = null,
    val amount: Double? = 0.0,
    val disbursedAt: String? = null
)
