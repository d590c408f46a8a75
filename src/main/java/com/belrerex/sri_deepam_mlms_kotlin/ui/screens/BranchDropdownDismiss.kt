/*
 * Callback that passes false to setBranchDropdownExpanded on the shared flag, closing the branch
 * dropdown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal data class BranchDropdownDismiss(
    private val branchDropdownExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        branchDropdownExpanded.setBranchDropdownExpanded(false)
    }
}
