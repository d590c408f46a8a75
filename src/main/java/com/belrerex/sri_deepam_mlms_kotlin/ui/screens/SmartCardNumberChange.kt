/*
 * Adapts setSmartCardNumber to a (String) -> Unit text-change callback that is bound to one
 * MutableState<String>.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class SmartCardNumberChange(private val smartCardNumber: MutableState<String>) : (String) -> Unit {
override fun invoke(it: String) = setSmartCardNumber(smartCardNumber, it)
}
