/*
 * Records the chosen division and, using the branch ids of the matching division manager, drops
 * branch, centre and group when the current branch lies outside that division.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User

class DivisionChangedHandler(
    private val divisionManagers: List<User>,
    private val localDivisionId: MutableState<Int?>,
    private val localBranchId: MutableState<Long?>,
    private val localCentreId: MutableState<Long?>,
    private val localGroupId: MutableState<Long?>
) : (Int?) -> Unit {
    override fun invoke(selectedId: Int?) {
        localDivisionId.value = selectedId
        // A null division keeps the lower selections.
        if (selectedId != null) {
            val manager = divisionManagers.find { dm -> dm.id == selectedId }
            // An unknown manager or null divisionBranchIds gives an empty set, so any set branch
            // is cleared.
            val branchIds = manager?.divisionBranchIds?.map { it.toLong() }?.toSet() ?: emptySet()
            // Clear branch, centre and group when the current branch is outside the division
            val currentBranch = localBranchId.value
            if (currentBranch != null && !branchIds.contains(currentBranch)) {
                localBranchId.value = null
                localCentreId.value = null
                localGroupId.value = null
            }
        }
    }
}
