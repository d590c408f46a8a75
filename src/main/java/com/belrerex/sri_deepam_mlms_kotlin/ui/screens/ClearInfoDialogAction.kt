/*
 * Dismisses the info dialog by clearing both its shared title and content states to null when
 * invoked as a callback.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearInfoDialogAction(
    private val activeInfoDialogTitle: MutableState<String?>,
    private val activeInfoDialogContent: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        activeInfoDialogTitle.value = null
        activeInfoDialogContent.value = null
    }
}
