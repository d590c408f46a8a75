/*
 * Clears the selection to null, which the labels treat as all branches, then closes the dropdown
 * in the same step.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class SelectAllBranches(
    val tempBranchId: MutableState<Int?>,
    val branchDropdownExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        tempBranchId.value = null
        branchDropdownExpanded.value = false
    }
}
