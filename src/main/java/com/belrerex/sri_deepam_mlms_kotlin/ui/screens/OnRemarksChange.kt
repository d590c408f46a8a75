/*
 * A text-field callback that stores each new value, unchanged, in the shared remarks state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class OnRemarksChange(val remarks: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(newValue: String) {
        remarks.value = newValue
    }
}
