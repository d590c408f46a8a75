/*
 * Holds a penalty amount and its reason for one loan.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class PenaltyRequest(
    val loanId: Int,
    val penaltyAmount: Double,
    val reason: String
)
