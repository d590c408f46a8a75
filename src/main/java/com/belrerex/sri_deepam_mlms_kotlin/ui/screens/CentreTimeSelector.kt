/*
 * Turns a picked dropdown id into its option label and writes it into the shared centre-time
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class CentreTimeSelector(
    private val centreTimeOptions: List<DropdownOption>,
    private val newCentreTimeStr: MutableState<String>
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        newCentreTimeStr.value = centreTimeOptions.first { it.id == id }.label
    }
}
