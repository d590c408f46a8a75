/*
 * A one-argument callback for choosing a branch: it stores the given id, which may be null, in the
 * shared branch state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class SelectBranch : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        setSelectedBranchId(selectedBranchId, it)
        // Centre and group are cleared on every call, even when the same branch id is chosen
        // again, so no earlier choice stays set.
        setSelectedCentreId(selectedCentreId, null)
        setSelectedGroupId(selectedGroupId, null)
    }

    private val selectedBranchId: MutableState<Long?>
    private val selectedCentreId: MutableState<Long?>
    private val selectedGroupId: MutableState<Long?>

    constructor(
        selectedBranchId: MutableState<Long?>,
        selectedCentreId: MutableState<Long?>,
        selectedGroupId: MutableState<Long?>,
    ) {
        this.selectedBranchId = selectedBranchId
        this.selectedCentreId = selectedCentreId
        this.selectedGroupId = selectedGroupId
    }

}
