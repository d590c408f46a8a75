/*
 * Callback that writes each edited end-date string as given into the shared to-date state, with no
 * parsing.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ReportsScreenToDateChanged(
    private val filterToDate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        filterToDate.value = it
    }
}
