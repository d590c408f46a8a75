package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class InsuranceAmountFilter(private val insuranceAmountStr: MutableState<String>) : (String) ->
    Unit {
    /**
     * Non-digits are dropped, so a pasted "1,500" becomes "1500".
     */
    override fun invoke(input: String) {
        // Keep only the digits of the typed text
        val filtered = input.filter { it.isDigit() }
        insuranceAmountStr.value = filtered
    }
}
