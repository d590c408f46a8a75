/*
 * Passes a dismiss request on to onDismiss only while no crop is being processed, and drops it
 * otherwise.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.runtime.MutableState

internal class DismissIfNotProcessing(
    private val onDismiss: () -> Unit,
    private val isProcessingCrop: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!getIsProcessingCrop(isProcessingCrop)) {
            onDismiss()
        }
    }
}
