/*
 * Each call sets the shared branch-menu expanded state to true; this object never clears it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CreditDebitBranchMenuToggle(
    private val branchMenuExpanded: MutableState<Boolean>,
) : () -> Unit {

override fun invoke() { branchMenuExpanded.value = true }
}
