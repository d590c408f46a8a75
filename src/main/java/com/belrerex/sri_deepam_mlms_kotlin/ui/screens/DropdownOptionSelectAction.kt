package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler for one dropdown entry; reports the chosen option first, then closes the menu
 * through the shared expanded state.
 */
internal class DropdownOptionSelectAction(
    private val onSelected: (DropdownOverdueOption) -> Unit,
    private val option: DropdownOverdueOption,
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onSelected(option)
        // Collapse the dropdown once an option has been picked
        expandedState.value = false
    }
}
