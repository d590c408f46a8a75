/*
 * Callback for the "All branches" entry: it sets the pending branch id to null, then closes the
 * dropdown through the shared flag.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal data class SelectAllBranches(
    private val tempBranchId: MutableState<Long?>,
    private val branchDropdownExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        tempBranchId.setTempBranchId(null)
        branchDropdownExpanded.setBranchDropdownExpanded(false)
    }
}
