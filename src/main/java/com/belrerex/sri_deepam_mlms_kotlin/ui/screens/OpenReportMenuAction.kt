package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Opens the report selector menu in DailyCollectionsSection. */
internal class OpenReportMenuAction(private val reportMenuExpanded: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke(): Unit {
        // Writing the shared state expands the menu on the next recomposition.
        reportMenuExpanded.value = true
    }
}
