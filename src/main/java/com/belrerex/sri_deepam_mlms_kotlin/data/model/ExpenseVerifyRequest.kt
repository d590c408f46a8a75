/*
 * Pairs a required status string with remarks, which default to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class ExpenseVerifyRequest(
    val status: String,
    val remarks: String? = null
)
