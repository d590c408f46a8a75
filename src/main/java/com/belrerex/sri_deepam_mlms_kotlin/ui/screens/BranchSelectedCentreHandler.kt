/*
 * Records the chosen branch, then clears centre and group only when the current centre, looked up
 * in centres, sits under another branch.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre

class BranchSelectedCentreHandler(
    private val centres: List<Centre>,
    private val localBranchId: MutableState<Long?>,
    private val localCentreId: MutableState<Long?>,
    private val localGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(selectedId: Long?) {
        localBranchId.value = selectedId
        // A null selection leaves centre and group as they are.
        if (selectedId != null) {
            // Drop the centre and group when the chosen centre belongs to another branch
            val selectedCentre = centres.find { c -> c.id == localCentreId.value }
            // A null branchId counts as a mismatch; branchId 3 with selection 5 clears both, while
            // no found centre clears nothing.
            if (selectedCentre != null && selectedCentre.branchId?.toLong() != selectedId) {
                localCentreId.value = null
                localGroupId.value = null
            }
        }
    }
}
