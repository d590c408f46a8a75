/*
 * Like the other group callback, it puts the chosen id, or null, straight into group state and
 * leaves the centre as it is.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Group picker only. */
private class ReportsScreenGroupSelectedAlt(private val selectedGroupId: MutableState<Long?>) :
    (Long?) -> Unit {
    override fun invoke(it: Long?) {
        selectedGroupId.value = it
    }
}
