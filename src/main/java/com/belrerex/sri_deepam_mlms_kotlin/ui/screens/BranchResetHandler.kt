/*
 * Sets the branch id and clears centre and group on every call, so no lower selection outlives a
 * branch change.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class BranchResetHandler(
    private val localBranchId: MutableState<Long?>,
    private val localCentreId: MutableState<Long?>,
    private val localGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localBranchId.value = it
        localCentreId.value = null
        localGroupId.value = null
    }
}
