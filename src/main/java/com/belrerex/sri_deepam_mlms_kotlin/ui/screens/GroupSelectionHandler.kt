/*
 * Stores the chosen group id, or null to clear it, without changing any other selection.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class GroupSelectionHandler(
    private val localGroupIdDelegate: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localGroupIdDelegate.value = it
    }
}
