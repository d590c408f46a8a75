/*
 * Holds one transaction in a CreditDebitReportResponse list. Every text and id field is nullable
 * with a null default, while amount defaults to 0.0.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CreditDebitTransaction(
    val category: String? = null,
    val id: Long? = null,
    val bookDate: String? = null,
    val branchName: String? = null,
    val entryType: String? = null,
    val amount: Double = 0.0,
    val referenceType: String? = null,
    val referenceId: Long? = null,
    val enteredByUsername: String? = null,
    val remarks: String? = null
)
