/*
 * Holds one member's line in a report, with ids, codes, name, enrollment time, status, branch and
 * centre.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only memberId is required; every other field defaults to null.
 */
data class MemberReportRow(
    val memberId: Long,
    val memberCode: String? = null,
    val displayMemberCode: String? = null,
    val name: String? = null,
    val enrolledAt: String? = null,
    val status: String? = null,
    val branchId: Long? = null,
    val branchName: String? = null,
    val centreId: Long? = null,
    val centreName: String? = null,
)
