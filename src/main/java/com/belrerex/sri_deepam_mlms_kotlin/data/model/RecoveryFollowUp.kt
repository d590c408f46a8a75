/*
 * Holds one recovery follow-up, linking a member and a staff entry with remarks, status and a
 * promise-to-pay date. Every field except id may be null, and dates stay as strings.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class RecoveryFollowUp(
    val id: Int,
    val memberId: Int?,
    val memberCode: String?,
    val memberName: String?,
    val staffId: Int?,
    val staffName: String?,
    val remarks: String?,
    val promiseToPayDate: String?,
    val status: String?,
    val createdAt: String?
)
