/*
 * Setter callback that copies each edited start-date string, unchanged and unvalidated, into the
 * shared from-date state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ReportsScreenFromDateChanged(
    private val filterFromDate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        filterFromDate.value = it
    }
}
