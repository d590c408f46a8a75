/*
 * Carries one row of member KYC counts keyed by optional branch and centre; counts default to
 * zero, identifiers to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class KycStatusSummaryRow(
    val branchId: Long? = null,
    val branchName: String? = null,
    val centreId: Long? = null,
    val centreName: String? = null,
    val totalMembers: Int = 0,
    val verifiedCount: Int = 0,
    val pendingCount: Int = 0,
    val rejectedCount: Int = 0
)
