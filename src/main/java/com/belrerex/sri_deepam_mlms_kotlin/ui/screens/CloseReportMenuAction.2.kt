/*
 * Sets the shared report-menu expanded state to false when invoked, collapsing the menu.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseReportMenuAction(
    private val reportMenuExpanded: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        reportMenuExpanded.value = false
    }
}
