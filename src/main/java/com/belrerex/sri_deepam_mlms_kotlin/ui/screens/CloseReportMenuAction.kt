package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Closes the report selector menu in DailyCollectionsSection. */
internal class CloseReportMenuAction(private val reportMenuExpanded: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke(): Unit {
        // Same state instance as the opening action, so both must wrap one MutableState.
        reportMenuExpanded.value = false
    }
}
