/*
 * Describes one proof document linked to a staff member through staffId; docType is required,
 * while the file, number and time may be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class StaffProofDocumentResponse(
    val id: Long,
    val staffId: Long,
    val docType: String,
    val fileUrl: String?,
    val documentNumber: String?,
    val uploadedAt: String?
)
