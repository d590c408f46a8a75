/*
 * Does the same id-to-label mapping for collection days; the first option whose id matches
 * supplies the label, and an unmatched id throws.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class CollectionDaySelector(
    private val collectionDays: List<DropdownOption>,
    private val newCentreCollectionDay: MutableState<String>
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        newCentreCollectionDay.value = collectionDays.first { it.id == id }.label
    }
}
