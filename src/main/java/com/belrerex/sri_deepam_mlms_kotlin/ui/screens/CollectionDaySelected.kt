/*
 * Callback that turns a selected dropdown id into the collection-day label held in shared state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class CollectionDaySelected(
	private val collectionDays: List<DropdownOption>,
	private val newCentreCollectionDay: MutableState<String>
) : (Int) -> Unit {
	override fun invoke(id: Int) {
		// Throws NoSuchElementException when no option has this id.
		newCentreCollectionDay.value = collectionDays.first { it.id == id }.label
	}
}
