package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Switches to the daily operations report and closes the report menu. */
internal class DailyOpsTabSwitchAction(
    private val onSwitchTab: Function1<ReportModule, Unit>,
    private val reportMenuExpanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke(): Unit {
        // Tab switch runs before the menu closes; both happen in one invocation, so the menu never
        // stays open after a pick.
        onSwitchTab(ReportModule.DAILY_OPS)
        reportMenuExpanded.value = false
    }
}
