/*
 * Sets the report date, falling back to todayIso when null is passed, so this handler never writes
 * null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class ReportDateChangedHandler(
    private val todayIso: String,
    private val localReportDate: MutableState<String?>
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        localReportDate.value = it ?: todayIso
    }
}
