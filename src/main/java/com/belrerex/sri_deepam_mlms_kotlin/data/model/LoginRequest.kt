/*
 * Holds the username and password sent to sign in, as one value.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class LoginRequest(
    val username: String,
    val password: String
)
