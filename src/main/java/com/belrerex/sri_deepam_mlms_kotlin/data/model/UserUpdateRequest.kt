/*
 * Carries edits to an account; branchId must be passed even when null, while password may be left
 * out.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class UserUpdateRequest(
    val username: String,
    val role: String,
    val status: String,
    val branchId: Int?,
    val password: String? = null
)
