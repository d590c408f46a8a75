/*
 * Stores each edited remarks value in the shared state that the closure request later reads.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class EodCloseRemarksChanged(
    private val closeRemarksState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        closeRemarksState.value = it
    }
}
