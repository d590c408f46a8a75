package com.belrerex.sri_deepam_mlms_kotlin.data.model

// --- Disbursement ---
data class LoanDisbursementRequest(
    val disbursedAmount: Double?,
    val processingFeeCollected: Double?,
    val giftAmount: Double? = null,
    val giftPurpose: String? = null,
    val insuranceAmount: Double? = null
)
