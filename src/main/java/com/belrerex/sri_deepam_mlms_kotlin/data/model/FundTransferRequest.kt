/*
 * Asks to transfer amount from one branch to another; remarks is optional.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class FundTransferRequest(
    val fromBranchId: Long,
    val toBranchId: Long,
    val amount: Double,
    val purpose: String,
    val remarks: String? = null,
)
