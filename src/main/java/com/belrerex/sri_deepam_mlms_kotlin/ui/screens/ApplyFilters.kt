/*
 * Copies every pending selection into its applied state when the apply action runs. The pending
 * values are edited by the other selection handlers and have no effect until this call. The call
 * ends by marking the filters as explicitly set and closing the filter panel.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ApplyFilters(private val tempBranchId: MutableState<Int?>, private val appliedBranchId: MutableState<Int?>, private val tempCentreId: MutableState<Int?>, private val appliedCentreId: MutableState<Int?>, private val tempGroupId: MutableState<Int?>, private val appliedGroupId: MutableState<Int?>, private val tempStaffId: MutableState<Int?>, private val appliedStaffId: MutableState<Int?>, private val fromDateStr: MutableState<String>, private val todayFormatted: String, private val appliedFromDate: MutableState<String>, private val toDateStr: MutableState<String>, private val appliedToDate: MutableState<String>, private val tempStatusFilter: MutableState<String>, private val appliedStatusFilter: MutableState<String>, private val tempViewMode: MutableState<String>, private val appliedViewMode: MutableState<String>, private val hasExplicitFilter: MutableState<Boolean>, private val showFilters: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        appliedBranchId.value = tempBranchId.value; appliedCentreId.value = tempCentreId.value; appliedGroupId.value = tempGroupId.value; appliedStaffId.value = tempStaffId.value
        // A blank date entry falls back to todayFormatted. For example, clearing the to-date field
        // and applying gives a range that ends today rather than an empty string.
        val from = fromDateStr.value; appliedFromDate.value = from.ifBlank { todayFormatted }; val to = toDateStr.value; appliedToDate.value = to.ifBlank { todayFormatted }
        appliedStatusFilter.value = tempStatusFilter.value
        appliedViewMode.value = tempViewMode.value
        // These flags are set only after every applied value has been written.
        hasExplicitFilter.value = true; showFilters.value = false
    }
}
