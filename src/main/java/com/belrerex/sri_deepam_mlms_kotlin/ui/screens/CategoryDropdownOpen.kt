/*
 * Click handler that opens the category dropdown by writing true into its shared expanded state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CategoryDropdownOpen(
    private val catDropdownExpanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() = setCatDropdownExpanded(catDropdownExpanded, true) 
}
