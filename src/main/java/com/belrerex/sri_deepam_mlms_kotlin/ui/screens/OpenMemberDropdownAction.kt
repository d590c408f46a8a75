/*
 * Opens the member dropdown by setting its shared open flag to true when invoked.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenMemberDropdownAction(private val memberDropdownOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        memberDropdownOpen.value = true
    }
}
