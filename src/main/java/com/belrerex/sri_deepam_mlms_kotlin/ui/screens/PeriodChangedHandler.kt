/*
 * Turns a period choice into a date range: stores the period, then sets both dates from todayIso
 * and the week or month start helpers.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class PeriodChangedHandler(
    private val todayIso: String,
    private val localPeriod: MutableState<String>,
    private val localFromDate: MutableState<String?>,
    private val localToDate: MutableState<String?>
) : (String?) -> Unit {
    override fun invoke(p: String?) {
        // Null is stored as today yet, like any unlisted value, matches no case below, leaving
        // both dates unchanged.
        localPeriod.value = p ?: "today"
        when (p) {
            "week" -> {
                localFromDate.value = getStartOfWeekIso()
                localToDate.value = todayIso
            }
            "month" -> {
                localFromDate.value = getStartOfMonthIso()
                localToDate.value = todayIso
            }
            "today" -> {
                localFromDate.value = todayIso
                localToDate.value = todayIso
            }
        }
    }
}
