/*
 * One-argument callback storing each received search text unchanged in the wrapped daily report
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class DailyReportSearchChanged(
    private val dailyReportSearch: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(search: String) {
        dailyReportSearch.value = search
    }
}
