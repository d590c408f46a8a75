/*
 * Carries three required, non-null values for submitting a loan application.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class LoanApplicationSubmitRequest(
    val memberId: Int,
    val loanProductId: Int,
    val purpose: String
)
