/*
 * Hands the unchanged imageUri to onUseOriginal, but does nothing while isProcessingCropValue
 * reports a crop in progress.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.net.Uri
import androidx.compose.runtime.MutableState

private class UseOriginalAction(
    private val onUseOriginal: (Uri) -> Unit,
    private val imageUri: Uri,
    private val isProcessingCrop: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!isProcessingCropValue(isProcessingCrop)) onUseOriginal(imageUri)
    }
}
