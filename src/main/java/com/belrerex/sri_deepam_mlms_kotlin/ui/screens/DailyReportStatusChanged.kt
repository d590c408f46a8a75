/*
 * One-argument callback storing each received status string unchanged in the wrapped daily report
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class DailyReportStatusChanged(
    private val dailyReportStatus: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(status: String) {
        dailyReportStatus.value = status
    }
}
