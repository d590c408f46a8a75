/*
 * Immutable value pairing a document's labels and review status with optional front and back URLs.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

data class DocPreviewInfo(
    val type: String,
    val displayName: String,
    val docNumber: String?,
    val frontUrl: String?,
    val backUrl: String?,
    val reviewStatus: String
)
