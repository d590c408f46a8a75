/*
 * Callback that resets both the pending (temp) and applied filter sets. Category, status, search
 * text and minimum amount become empty strings. The branch goes back to the user's own branch for
 * a branch manager, or null (all branches) for anyone else.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal data class ClearAllFilters(
    private val isBranchManager: Boolean,
    private val userBranchId: Long?,
    private val tempBranchId: MutableState<Long?>,
    private val tempCategory: MutableState<String>,
    private val tempStatus: MutableState<String>,
    private val tempSearchQuery: MutableState<String>,
    private val tempMinAmount: MutableState<String>,
    private val appliedBranchId: MutableState<Long?>,
    private val appliedCategory: MutableState<String>,
    private val appliedStatus: MutableState<String>,
    private val appliedSearchQuery: MutableState<String>,
    private val appliedMinAmount: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Branch managers are put back on userBranchId instead of null. If userBranchId is itself
        // null, they get null as well.
        tempBranchId.setTempBranchId(if (isBranchManager) userBranchId else null)
        tempCategory.setTempCategory("")
        tempStatus.setTempStatus("")
        tempSearchQuery.setTempSearchQuery("")
        tempMinAmount.setTempMinAmount("")
        // The applied values get the same resets as the temp ones, so both sets match once the
        // call returns.
        appliedBranchId.setAppliedBranchId(if (isBranchManager) userBranchId else null)
        appliedCategory.setAppliedCategory("")
        appliedStatus.setAppliedStatus("")
        appliedSearchQuery.setAppliedSearchQuery("")
        appliedMinAmount.setAppliedMinAmount("")
    }
}
