/*
 * Wraps a Compose boolean state in a no-argument callback that sets the state to true each time it
 * runs, even if it is already true.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class BranchMenuExpandedAction(
    private val branchMenuExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        branchMenuExpandedState.value = true
    }
}
