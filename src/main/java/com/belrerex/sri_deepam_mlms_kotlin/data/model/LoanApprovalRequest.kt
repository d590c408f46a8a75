/*
 * Carries one approval action with its approved amount, loan product id and remarks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class LoanApprovalRequest(
    val action        : String,
    val approvedAmount: Double,
    val loanProductId : Int,
    val remarks       : String
)
