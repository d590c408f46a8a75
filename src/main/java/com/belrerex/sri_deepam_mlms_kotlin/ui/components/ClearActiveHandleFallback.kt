/*
 * Resets the shared active drag handle to NONE, so later drag steps move no crop edge.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.runtime.MutableState

internal class ClearActiveHandleFallback(
    private val activeHandle: MutableState<DragHandle>
) : () -> Unit {
    override operator fun invoke() {
        ImageCropDialogHelpers.setActiveHandle(activeHandle, DragHandle.NONE)
    }
}
