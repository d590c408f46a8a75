/*
 * Callback that switches the active report module by passing it to setActiveModule.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class SetActiveModuleAction(
    private val activeModule: MutableState<ReportModule>
) : (ReportModule) -> Unit {
    override fun invoke(mod: ReportModule) { setActiveModule(activeModule, mod) }
}
