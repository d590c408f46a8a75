/*
 * One cash book line in which only id is non-null; every other field, including amount, may be
 * absent, and branchName defaults to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CashBookEntryRow(
    val id: Long,
    val bookDate: String?,
    val entryType: String?,
    val category: String?,
    val amount: Double?,
    val referenceType: String?,
    val referenceId: Long?,
    val remarks: String?,
    val enteredByUsername: String?,
    val enteredAt: String?,
    val branchName: String? = null
)
