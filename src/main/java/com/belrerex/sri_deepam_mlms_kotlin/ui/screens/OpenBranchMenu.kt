/*
 * A zero-argument function object that calls setBranchMenuExpanded with the given state and true.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class OpenBranchMenu(private val branchMenuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setBranchMenuExpanded(branchMenuExpanded, true)
}
