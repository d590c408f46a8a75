/*
 * Holds one loan application as an immutable record: member, product, branch, centre, group and
 * staff identifiers with their names, money amounts as doubles, and timestamps as strings.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only id is non-null; every other property is nullable, and ten of them default to null so
 * callers may leave them out.
 */
data class LoanApplication(
    val id: Int,
    val memberId: Int?,
    val memberCode: String?,
    val displayMemberCode: String?,
    val memberName: String?,
    val loanProductId: Int?,
    val loanProductName: String?,
    val requestedAmount: Double?,
    val recommendedAmount: Double?,
    val approvedAmount: Double? = null,
    val processingFee: Double? = null,
    val installmentCount: Int? = null,
    val purpose: String?,
    val status: String?,
    val branchId: Int?,
    val branchName: String?,
    val centreId: Int?,
    val centreName: String?,
    val groupId: Int?,
    val groupNumber: Int?,
    val createdByUserId: Int? = null,
    val createdByUsername: String? = null,
    val fieldManagerStaffId: Int?,
    val fieldManagerName: String?,
    val createdAt: String?,
    val updatedAt: String? = null,
    val disbursedAt: String? = null,
    val giftAmount: Double? = null,
    val giftPurpose: String? = null,
    val insuranceAmount: Double? = null
)
