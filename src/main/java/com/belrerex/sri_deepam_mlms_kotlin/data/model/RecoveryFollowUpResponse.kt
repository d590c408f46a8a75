/*
 * Holds one recovery follow-up for a member; only id, memberId and status are non-null, and dates
 * stay plain strings.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class RecoveryFollowUpResponse(
    val id: Int,
    val memberId: Int,
    val memberCode: String?,
    val memberName: String?,
    val staffId: Int?,
    val staffName: String?,
    val remarks: String?,
    val promiseToPayDate: String?,
    val status: String,
    val createdAt: String?
)
