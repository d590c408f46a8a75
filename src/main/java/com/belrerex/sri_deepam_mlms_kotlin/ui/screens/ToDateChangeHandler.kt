/*
 * Callback that writes the chosen end date into the shared filter state, with no checks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class ToDateChangeHandler(
    private val filterToDate: MutableState<String?>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        filterToDate.value = value
    }
}
