/*
 * Carries a target branch id, amount and purpose; remarks default to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class FundAllocationRequest(
    val toBranchId: Long,
    val amount: Double,
    val purpose: String,
    val remarks: String? = null
)
