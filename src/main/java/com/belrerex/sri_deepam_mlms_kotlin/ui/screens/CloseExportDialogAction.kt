/*
 * A callback that hides the export dialog by setting its shared visibility flag to false.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseExportDialogAction(private val showExportDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showExportDialog.value = false
    }
}
