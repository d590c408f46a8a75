/*
 * Callback that passes true to setBranchDropdownExpanded on the shared flag, opening the branch
 * dropdown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal data class OpenBranchDropdown(
    private val branchDropdownExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        branchDropdownExpanded.setBranchDropdownExpanded(true)
    }
}
