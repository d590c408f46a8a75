/*
 * Names a branch id; date, closure date and remarks default to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class EodApplyRequest(
    val branchId: Long,
    val date: String? = null,
    val closureDate: String? = null,
    val remarks: String? = null,
)
