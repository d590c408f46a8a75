/*
 * Carries a new account's credentials and role; the staff and branch links default to null when
 * they are not given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class UserRequest(
    val username: String,
    val password: String,
    val role: String,
    val staffId: Long? = null,
    val branchId: Int? = null,
    val branchIds: List<Int>? = null
)
