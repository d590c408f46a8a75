/*
 * Holds a login result: token, role and username, plus nullable branchId and staffName.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class LoginResponse(
    val token: String,
    val role: String,
    val username: String,
    val branchId: Int?,
    val staffName: String?
)
