/*
 * Holds one collection taken from a member, including who collected and verified it; every field
 * except id may be null, and breakdown defaults to an empty list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * The amount, savingsDepositAmount and totalCollectedAmount fields are stored separately, and
 * nothing here checks that the total matches their sum.
 */
data class Collection(
    val id: Int,
    val memberId: Int?,
    val memberCode: String?,
    val displayMemberCode: String?,
    val memberName: String?,
    val installmentId: Int?,
    val installmentNumber: Int?,
    val collectedByStaffId: Int?,
    val collectedByStaffName: String?,
    val amount: Double?,
    val savingsDepositAmount: Double?,
    val totalCollectedAmount: Double?,
    val type: String?,
    val collectionMethod: String?,
    val status: String?,
    val remarks: String?,
    val receiptNumber: String?,
    val collectedAt: String?,
    val verifiedByUsername: String?,
    val verifiedAt: String?,
    val breakdown: List<DenominationBreakdown>? = emptyList()
)
