/*
 * Holds one allocation record: only id is non-null, yet no field has a default, so every argument
 * must be passed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class FundAllocationResponse(
    val id: Long,
    val allocationType: String?,
    val amount: Double?,
    val purpose: String?,
    val remarks: String?,
    val status: String?,
    val fromBranchName: String?,
    val toBranchName: String?,
    val allocatedByUsername: String?,
    val allocatedAt: String?
)
