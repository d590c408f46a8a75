/*
 * Uploaded KYC document and its review state; reviewRemarks, reviewedByUsername and reviewedAt
 * default to null when omitted.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class KycDocument(
    val id: Int,
    val docType: String?,
    val documentNumber: String?,
    val fileUrl: String?,
    val reviewStatus: String?,
    val uploadedAt: String?,
    val reviewRemarks: String? = null,
    val reviewedByUsername: String? = null,
    val reviewedAt: String? = null
)
