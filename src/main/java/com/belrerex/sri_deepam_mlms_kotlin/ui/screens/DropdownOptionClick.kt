/*
 * Click handler for one dropdown option: it reports the option's id to the selection callback,
 * then closes the menu.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class DropdownOptionClick(
	private val onSelected: (Int) -> Unit,
	private val option: DropdownOption,
	private val expanded: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		onSelected(option.id)
		expanded.value = false
	}
}
