/*
 * Drops one branch's id from the shared selected-ids set by assigning a new set, so readers of the
 * state see the change.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

data class RemoveDivisionBranchAction(
    val branch: Branch,
    val selectedDivisionBranchIds: MutableState<Set<Int>>
) : () -> Unit
{
    override fun invoke() {
        selectedDivisionBranchIds.value = selectedDivisionBranchIds.value - branch.id
    }
}
