/*
 * Zero-argument callback that clears the document preview by setting previewDocInfo to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class ClearPreviewInfoAction(private val previewDocInfo: MutableState<DocPreviewInfo?>) : () -> Unit {
    override fun invoke() = setPreviewDocInfo(previewDocInfo, null)
}
