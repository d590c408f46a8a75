/*
 * Holds one installment's collection record: member, loan, group and centre identifiers, due, paid
 * and target amounts, and an optional denomination breakdown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CollectionTarget(
    val installmentId: Int?,
    val loanId: Int?,
    val memberId: Int?,
    val memberCode: String?,
    val displayMemberCode: String?,
    val memberName: String?,
    val groupId: Int?,
    val groupNumber: Int?,
    val centreId: Int?,
    val centreName: String?,
    val dueDate: String?,
    val installmentNumber: Int?,
    val dueAmount: Double?,
    val paidAmount: Double?,
    val overdueAmount: Double? = 0.0,
    val totalInstallments: Int? = null,
    val targetAmount: Double?,
    val savingsDepositAmount: Double?,
    val totalCollectionAmount: Double?,
    val status: String?,
    val collectionId: Int?,
    val breakdown: List<DenominationBreakdown>? = emptyList()
)
