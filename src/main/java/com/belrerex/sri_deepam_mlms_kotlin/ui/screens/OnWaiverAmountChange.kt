/*
 * A text-field callback that writes each new value, unparsed, into the shared waiverAmountStr
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class OnWaiverAmountChange(val waiverAmountStr: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(newValue: String) {
        waiverAmountStr.value = newValue
    }
}
