/*
 * Pairs a KYC decision status with remarks; both are required, non-null strings.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class KycVerifyRequest(
    val status: String,
    val remarks: String
)
