/*
 * Emits one menu item per key/label pair; clicking an item selects that category and closes the
 * dropdown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable

internal fun ColumnScope.CategoryDropdownItems(

categoriesList: List<Pair<String, String>>,

tempCategory: MutableState<String>,

catDropdownExpanded: MutableState<Boolean>

) {

categoriesList.forEach { (catKey, catLabel) ->

DropdownMenuItem(

text = { CategoryItemLabel(catKey, catLabel, tempCategory)() },

onClick = remember(tempCategory, catKey, catDropdownExpanded) {

// Keyed on the two state holders and the key, so a new CategoryItemClick is built only when one of
// them changes.
CategoryItemClick(catKey, tempCategory, catDropdownExpanded)

}

)

}

}
