package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class StatusFilterToggle(private val appliedStatusFilter: MutableState<String>, private val tempStatusFilter: MutableState<String>) : Function0<Unit> {
    // Switches the applied filter between "Verified" and all statuses, then mirrors it into the pending filter.
    override fun invoke() {
        val v = appliedStatusFilter.value
        // Any value other than "Verified", including custom ones, flips to "Verified".
        val next = if (v == "Verified") "All statuses" else "Verified"
        appliedStatusFilter.value = next
        // Copies the new applied value so a pending edit never lingers out of step after a quick
        // toggle.
        tempStatusFilter.value = appliedStatusFilter.value
    }
}
