/*
 * Forwards each edited remarks string, unchanged, into the remarks state through setRemarks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal class VerifyExpenseDialogRemarksChange(private val remarksState: androidx.compose.runtime.MutableState<String>) :
    (String) -> Unit {
    override operator fun invoke(it: String) {
        setRemarks(remarksState, it)
    }
}
