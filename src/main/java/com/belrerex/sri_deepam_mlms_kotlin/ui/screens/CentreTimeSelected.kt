/*
 * Callback that turns a selected dropdown id into the centre-time label held in shared state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class CentreTimeSelected(
	private val centreTimeOptions: List<DropdownOption>,
	private val newCentreTimeStr: MutableState<String>
) : (Int) -> Unit {
	override fun invoke(id: Int) {
		// Throws NoSuchElementException when no option has this id.
		newCentreTimeStr.value = centreTimeOptions.first { it.id == id }.label
	}
}
