/*
 * Turns a period keyword into a from/to date pair in the shared filter state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

// Period selection handler - auto-sets date based on period selection
internal class PeriodSelectionHandler(private val selectedPeriod: MutableState<String>, private val filterFromDate: MutableState<String>, private val filterToDate: MutableState<String>) : (String) -> Unit {
    override fun invoke(period: String) {
        // The keyword is stored before the when, so selectedPeriod changes even for keywords that
        // no branch matches.
        selectedPeriod.value = period
        // Unmatched keywords behave like "custom" and leave both dates as they were.
        when (period) {
            "today" -> {
                val today = getTodayIso()
                filterFromDate.value = today
                filterToDate.value = today
            }
            "yesterday" -> {
                val yesterday = getYesterdayIso()
                filterFromDate.value = yesterday
                filterToDate.value = yesterday
            }
            "week" -> {
                // Week and month give a range from the period's start up to today, while today and
                // yesterday give a one-day range with equal bounds.
                filterFromDate.value = getStartOfWeekIso()
                filterToDate.value = getTodayIso()
            }
            "month" -> {
                filterFromDate.value = getStartOfMonthIso()
                filterToDate.value = getTodayIso()
            }
            "custom" -> {
                // Keep current dates
            }
        }
    }
}
