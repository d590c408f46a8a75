/*
 * Sets both the applied and the pending status filter back to "All statuses", so the two agree
 * again.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

fun resetStatusFilters(appliedStatusFilter: MutableState<String>, tempStatusFilter: MutableState<String>)
{
        appliedStatusFilter.value = "All statuses"
        tempStatusFilter.value = "All statuses"
}
