package com.belrerex.sri_deepam_mlms_kotlin.data.model

/** Recommends a loan product for an application. */
data class LoanRecommendationRequest(
    val loanProductId: Int,
    val remarks: String
)
