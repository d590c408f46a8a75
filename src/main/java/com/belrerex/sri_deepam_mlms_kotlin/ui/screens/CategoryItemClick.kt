/*
 * Click handler for a category item: writes its key into tempCategory first, then collapses the
 * dropdown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CategoryItemClick(

private val catKey: String,

private val tempCategory: MutableState<String>,

private val catDropdownExpanded: MutableState<Boolean>

) : () -> Unit {

override fun invoke() {

tempCategory.value = catKey

catDropdownExpanded.value = false

}

}
