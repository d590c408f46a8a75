/*
 * Holds a text state and, when called with a new string, replaces that state's value with it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CreditSearchChangeHandler(
    private val creditSearchText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        creditSearchText.value = it
    }
}
