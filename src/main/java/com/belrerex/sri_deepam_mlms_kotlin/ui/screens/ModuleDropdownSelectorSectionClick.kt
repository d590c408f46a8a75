/*
 * Click handler for one dropdown section that passes its key to onSectionSelected and then
 * collapses the dropdown through the shared expanded state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class ModuleDropdownSelectorSectionClick(
    private val onSectionSelected: (String) -> Unit,
    private val key: String,
    private val expandedDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onSectionSelected(key)
        // Close the dropdown after a section is picked
        expandedDelegate.value = false
    }
}
