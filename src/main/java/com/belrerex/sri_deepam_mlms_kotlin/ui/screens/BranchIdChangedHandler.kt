/*
 * Writes the picked branch id, null included, straight into the shared branch state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class BranchIdChangedHandler(
    private val localBranchId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localBranchId.value = it
    }
}
