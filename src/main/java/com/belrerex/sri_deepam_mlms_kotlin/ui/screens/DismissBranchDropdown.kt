/*
 * Closes the branch dropdown by setting the shared expanded flag to false, leaving the selection
 * untouched.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class DismissBranchDropdown(
    val branchDropdownExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        branchDropdownExpanded.value = false
    }
}
