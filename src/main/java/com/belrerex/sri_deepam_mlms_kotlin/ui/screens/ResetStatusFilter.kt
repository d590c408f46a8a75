/*
 * Builds a lambda that, when invoked, sets both the applied and the temporary status filter back
 * to "All statuses".
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private fun resetStatusFilter(
    appliedStatusFilter: MutableState<String>,
    tempStatusFilter: MutableState<String>
) = {
    appliedStatusFilter.value = "All statuses"
    tempStatusFilter.value = "All statuses"
}
