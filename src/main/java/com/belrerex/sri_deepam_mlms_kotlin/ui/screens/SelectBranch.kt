/*
 * Stores the chosen branch's id as the selection and closes the dropdown. The row and labels
 * reading tempBranchId then recompose to show it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

private class SelectBranch(
    val branch: Branch,
    val tempBranchId: MutableState<Int?>,
    val branchDropdownExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        tempBranchId.value = branch.id
        branchDropdownExpanded.value = false
    }
}
