/*
 * Carries a follow-up's new status, which is required, plus an optional promise-to-pay date and
 * remarks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class RecoveryFollowUpUpdateRequest(
    val status: String,
    val promiseToPayDate: String?,
    val remarks: String?
)
