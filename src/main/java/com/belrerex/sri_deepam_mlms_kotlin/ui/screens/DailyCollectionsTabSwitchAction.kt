package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Switches to the daily collections report and closes the report menu. */
internal class DailyCollectionsTabSwitchAction(
    private val onSwitchTab: Function1<ReportModule, Unit>,
    private val reportMenuExpanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke(): Unit {
        // Report is switched first, then the menu state is reset so the dropdown does not remain
        // expanded on the new tab.
        onSwitchTab(ReportModule.DAILY_COLLECTIONS)
        reportMenuExpanded.value = false
    }
}
