/*
 * Callback that opens the full table view for the daily operations module by setting
 * viewingFullTableFor.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenDailyOpsFullTableAction(
    private val viewingFullTableFor: MutableState<ReportModule?>
) : () -> Unit {
    override fun invoke() { setViewingFullTableFor(viewingFullTableFor, ReportModule.DAILY_OPS) }
}
