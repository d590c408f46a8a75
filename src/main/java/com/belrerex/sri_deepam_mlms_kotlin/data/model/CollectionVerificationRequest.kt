/*
 * Carries a collection verification status, defaulting to VERIFIED, and optional remarks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CollectionVerificationRequest(
    val status: String = "VERIFIED",
    val remarks: String? = null
)
