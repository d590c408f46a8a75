/*
 * Acts as a two-argument callback that writes a chosen start and end date straight into the shared
 * filter state holders.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

// Date range handler - sets the filter dates
internal class DateRangeHandler(private val filterFromDate: MutableState<String>, private val filterToDate: MutableState<String>) : (String, String) -> Unit {
    override fun invoke(fromDate: String, toDate: String) {
        filterFromDate.value = fromDate
        filterToDate.value = toDate
    }
}
