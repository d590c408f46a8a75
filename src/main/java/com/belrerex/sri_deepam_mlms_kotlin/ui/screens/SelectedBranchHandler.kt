package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

// Selected branch handler - stores the selected branch id
private class SelectedBranchHandler(private val selectedBranchId: MutableState<Long?>) : (Long?) -> Unit {
    override fun invoke(branchId: Long?) {
        // A null id is stored as is and clears the selection.
        selectedBranchId.value = branchId
    }
}
