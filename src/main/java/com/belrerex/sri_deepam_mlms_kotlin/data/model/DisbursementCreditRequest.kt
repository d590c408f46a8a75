/*
 * Credit request for one member; remarks, loanId and entryDate default to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class DisbursementCreditRequest(
    val memberId: Long,
    val amount: Double,
    val purpose: String,
    val remarks: String? = null,
    val loanId: Long? = null,
    val entryDate: String? = null
)
