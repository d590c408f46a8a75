/*
 * Member id and remarks are required here. The promise-to-pay date and status may be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class RecoveryFollowUpRequest(
    val memberId: Int,
    val remarks: String,
    val promiseToPayDate: String?,
    val status: String?
)
