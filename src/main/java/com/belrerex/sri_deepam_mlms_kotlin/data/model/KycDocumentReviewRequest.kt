/*
 * Review decision; remarks is nullable but has no default, so callers must pass it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class KycDocumentReviewRequest(
    val status: String,
    val remarks: String?,
)
