/*
 * Closes the record-credit dialog by setting its shared visibility flag to false when invoked.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseRecordCreditDialogAction(private val showRecordCreditDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showRecordCreditDialog.value = false
    }
}
