/*
 * A controlled text field that keeps only digit characters from every edit and passes them to the
 * caller's setter, which owns the text state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable

@Composable
internal fun CashInputField(
        cashInputStr: String,
        setCashInputStr: (String) -> Unit
) {
    OutlinedTextField(
            value = cashInputStr,
            onValueChange = { input: String ->
                // Sanitize input and strip decimals/commas
                val cleaned = input.filter { it.isDigit() }
                setCashInputStr(cleaned)
            }
    )
}
