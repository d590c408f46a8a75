/*
 * Sets the shared report-menu expanded state to true when invoked, opening the menu.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenReportMenuAction(
    private val reportMenuExpanded: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        reportMenuExpanded.value = true
    }
}
