/*
 * Builds a click handler that puts every collection filter back to its default, writing both the
 * pending (temp) and applied copies so they match after the call. Status becomes "All statuses",
 * and the staff, centre and group selections become null. The view returns to centre-wise, the
 * member search is emptied and the filter panel is hidden.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal fun resetFiltersAction(
    todayFormatted: String,
    tempStatusFilter: MutableState<String>,
    tempStaffId: MutableState<Int?>,
    tempCentreId: MutableState<Int?>,
    tempGroupId: MutableState<Int?>,
    fromDateStr: MutableState<String>,
    toDateStr: MutableState<String>,
    appliedStatusFilter: MutableState<String>,
    appliedStaffId: MutableState<Int?>,
    appliedCentreId: MutableState<Int?>,
    appliedGroupId: MutableState<Int?>,
    appliedFromDate: MutableState<String>,
    appliedToDate: MutableState<String>,
    tempViewMode: MutableState<String>,
    appliedViewMode: MutableState<String>,
    memberSearchQuery: MutableState<String>,
    hasExplicitFilter: MutableState<Boolean>,
    showFilters: MutableState<Boolean>
): () -> Unit {
    return {
        tempStatusFilter.value = "All statuses"
        tempStaffId.value = null
        tempCentreId.value = null
        tempGroupId.value = null
        // Both ends of the range take todayFormatted, so the reset range spans only that one day.
        fromDateStr.value = todayFormatted
        toDateStr.value = todayFormatted

        appliedStatusFilter.value = "All statuses"
        appliedStaffId.value = null
        appliedCentreId.value = null
        appliedGroupId.value = null
        appliedFromDate.value = todayFormatted
        appliedToDate.value = todayFormatted
        tempViewMode.value = "centre_wise"
        appliedViewMode.value = "centre_wise"
        memberSearchQuery.value = ""
        hasExplicitFilter.value = false
        showFilters.value = false
    }
}
