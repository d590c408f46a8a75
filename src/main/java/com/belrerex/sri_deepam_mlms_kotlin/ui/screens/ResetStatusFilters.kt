/*
 * A callable that resets both the applied and the pending status filter to "All statuses", keeping
 * the two in step.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

// Clear Status filters
class ResetStatusFilters(private val appliedStatusFilter: MutableState<String>, private val tempStatusFilter: MutableState<String>) :
    () -> Unit {
    override fun invoke() {
        appliedStatusFilter.value = "All statuses"
        tempStatusFilter.value = "All statuses"
    }
}
