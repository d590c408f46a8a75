/*
 * One-argument callback storing each received date string unchanged in the wrapped daily report
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class DailyReportDateChanged(
    private val dailyReportDate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(date: String) {
        dailyReportDate.value = date
    }
}
