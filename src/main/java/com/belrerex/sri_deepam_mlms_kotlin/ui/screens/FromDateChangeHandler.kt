package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Callback for the "from" date filter. It keeps the range usable when only a start date has been
 * picked.
 */
private class FromDateChangeHandler(
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String?>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        filterFromDate.value = value
        // Default the end date to the start date when none is set yet
        if (filterToDate.value == null) {
            filterToDate.value = value
        }
    }
}
