/*
 * Branch selection callback that stores the chosen branch, including null, and clears the centre
 * and group selections on every call.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class SelectBranchAction(
    private val selectedBranchId: MutableState<Long?>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) { setSelectedBranchId(selectedBranchId, it); setSelectedCentreId(selectedCentreId, null); setSelectedGroupId(selectedGroupId, null) }
}
