/*
 * Hides the end-of-day confirmation dialog by clearing its shared visibility flag.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class EodCloseDialogDismiss(
    private val showCloseConfirmDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showCloseConfirmDialogState.value = false
    }
}
