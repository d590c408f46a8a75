/*
 * Wraps tempMinAmount as a (String) -> Unit that hands each new text to setTempMinAmount.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class TempMinAmountSetter(private val tempMinAmount: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        setTempMinAmount(tempMinAmount, it)
    }
}
