/*
 * Sets the centre id and empties the group on every call, even when the same centre or null is
 * passed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class CentreChangedFromBranchHandler(
    private val localCentreId: MutableState<Long?>,
    private val localGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localCentreId.value = it
        localGroupId.value = null
    }
}
