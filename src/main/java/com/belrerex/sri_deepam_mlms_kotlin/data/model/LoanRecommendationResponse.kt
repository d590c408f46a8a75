package com.belrerex.sri_deepam_mlms_kotlin.data.model

/** Recommendation response. */
data class LoanRecommendationResponse(
    val id: Long,
    val applicationId: Long,
    val recommendedByUsername: String?,
    val loanProductId: Long?,
    val loanProductName: String?,
    val recommendedAmount: Double?,
    val remarks: String?,
    val recommendedAt: String?
)
