/*
 * Holds one overdue installment with its member, loan, centre, amount owed and days past due.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only branchId and branchName default to null, so callers may leave them out; other nullable
 * fields must be passed.
 */
data class OverdueRecordResponse(
    val id: Int,
    val installmentId: Int,
    val installmentNumber: Int,
    val loanId: Int,
    val memberId: Int,
    val memberCode: String?,
    val memberName: String?,
    val branchId: Int? = null,
    val branchName: String? = null,
    val centreId: Int?,
    val centreName: String?,
    val dueDate: String?,
    val overdueAmount: Double,
    val daysOverdue: Int,
    val detectedAt: String?
)
