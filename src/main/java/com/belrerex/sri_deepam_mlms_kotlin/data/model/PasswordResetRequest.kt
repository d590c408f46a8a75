/*
 * Holds only the new password value for a password reset.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class PasswordResetRequest(
    val newPassword: String
)
