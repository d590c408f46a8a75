/*
 * Sets the branch id, then resets centre and group when the centre now held in state belongs to a
 * different branch.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre

class BranchSelectedHandler(
    private val centres: List<Centre>,
    private val localBranchId: MutableState<Long?>,
    private val localCentreId: MutableState<Long?>,
    private val localGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localBranchId.value = it
        // Clearing the branch keeps any centre and group already chosen.
        if (it != null) {
            // Drop the centre and group when the chosen centre belongs to another branch
            val selectedCentre = centres.find { c -> c.id.toLong() == localCentreId.value }
            // A centre with null branchId is treated as mismatched; selecting branch 7 while its
            // branchId is 2 empties both.
            if (selectedCentre != null && selectedCentre.branchId?.toLong() != it) {
                localCentreId.value = null
                localGroupId.value = null
            }
        }
    }
}
