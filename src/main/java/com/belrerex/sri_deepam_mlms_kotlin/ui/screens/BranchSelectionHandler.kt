/*
 * Records a chosen branch by writing its id into shared Compose state, replacing any earlier
 * selection.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

data class BranchSelectionHandler(val selectedBranchId: MutableState<Int?>) : (Branch) -> Unit {
    override fun invoke(it: Branch) {
        selectedBranchId.value = it.id
    }
}
