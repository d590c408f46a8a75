/*
 * Holds one row of a daily detailed collection report as a flat record: a collection with its
 * receipt, its branch, centre, group, member, loan and installment, the amounts, and the staff who
 * collected and verified it; timestamps and the due date are kept as unparsed strings.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Every property has a default, so a row can be built from any subset of fields. Omitted amount
 * and savingsDepositAmount become 0.0 and collectionMethod becomes CASH, while every other omitted
 * field stays null. totalAmount is stored as given and is never computed here from amount plus
 * savingsDepositAmount.
 */
data class DailyDetailedCollectionReportRow(
    val dueAmount: Double? = null,
    val overdueAmount: Double? = null,
    val collectionId: Long? = null,
    val receiptNumber: String? = null,
    val collectedAt: String? = null,
    val branchId: Long? = null,
    val branchName: String? = null,
    val centreId: Long? = null,
    val centreName: String? = null,
    val groupId: Long? = null,
    val groupNumber: Int? = null,
    val memberId: Long? = null,
    val memberCode: String? = null,
    val memberSeq: Int? = null,
    val memberName: String? = null,
    val loanId: Long? = null,
    val installmentId: Long? = null,
    val installmentNumber: Int? = null,
    val amount: Double? = 0.0,
    val savingsDepositAmount: Double? = 0.0,
    val collectionMethod: String? = "CASH",
    val collectionType: String? = null,
    val status: String? = null,
    val collectedByStaffId: Long? = null,
    val collectedByEmployeeCode: String? = null,
    val collectedByName: String? = null,
    val verifiedByUsername: String? = null,
    val verifiedAt: String? = null,
    val displayMemberCode: String? = null,
    val displayLoanCode: String? = null,
    val totalAmount: Double? = null,
    val dueDate: String? = null,
    val source: String? = null
)
