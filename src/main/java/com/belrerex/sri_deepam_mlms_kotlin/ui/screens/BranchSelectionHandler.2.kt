/*
 * Records the selected branch. When a branch is chosen, it also drops the centre and group
 * selections if the currently selected centre is listed under a different branch.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre

internal class BranchSelectionHandler(
    private val centres: List<Centre>,
    private val localBranchIdDelegate: MutableState<Long?>,
    private val localCentreIdDelegate: MutableState<Long?>,
    private val localGroupIdDelegate: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localBranchIdDelegate.value = it
        // Clearing the branch with null leaves the centre and group selections as they are.
        if (it != null) {
            // Clear centre and group when the selected centre belongs to another branch
            val selectedCentre = centres.firstOrNull { centre -> centre.id == localCentreIdDelegate.value }
            // A centre whose branchId is null also counts as a mismatch, because null never equals
            // the non-null id. A centre id that is not found in centres leaves everything
            // untouched.
            if (selectedCentre != null && selectedCentre.branchId?.toLong() != it) {
                localCentreIdDelegate.value = null
                localGroupIdDelegate.value = null
            }
        }
    }
}
