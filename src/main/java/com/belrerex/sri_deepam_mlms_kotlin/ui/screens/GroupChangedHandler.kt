/*
 * Stores the picked group id, or null, in the shared group state directly.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class GroupChangedHandler(
    private val localGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localGroupId.value = it
    }
}
