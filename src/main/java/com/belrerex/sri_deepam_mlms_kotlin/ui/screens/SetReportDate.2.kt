/*
 * Sets the report date and collapses the from/to filter range to that same date, so one picked day
 * drives all three values.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class SetReportDate(
    private val reportDate: MutableState<String>,
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(d: String) {
        setReportDate(reportDate, d)
        setFilterFromDate(filterFromDate, d)
        setFilterToDate(filterToDate, d)
    }
}
