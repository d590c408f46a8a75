/*
 * Stores a group pick, or clears it when id is null, without changing any other state or starting
 * a load.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class GroupSelectHandler(
    private val selectedGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(id: Long?) {
        selectedGroupId.value = id
    }
}
