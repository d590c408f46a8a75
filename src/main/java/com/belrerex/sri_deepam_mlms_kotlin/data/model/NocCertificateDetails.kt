/*
 * Holds one certificate's number, issue date, member, loan and branch details. spouseOrFatherName
 * and address may be left out and default to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class NocCertificateDetails(
    val certificateNumber: String,
    val issueDate: String,
    val memberId: Long,
    val memberCode: String,
    val memberName: String,
    val spouseOrFatherName: String? = null,
    val address: String? = null,
    val loanId: Long,
    val loanCode: String,
    val loanProduct: String,
    val disbursedAmount: Double,
    val closedDate: String,
    val branchName: String,
    val authorizedBy: String
)
