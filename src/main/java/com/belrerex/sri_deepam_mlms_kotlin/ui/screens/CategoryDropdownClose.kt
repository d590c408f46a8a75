/*
 * Click handler that collapses the category dropdown by writing false into its shared expanded
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CategoryDropdownClose(
    private val catDropdownExpanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() = setCatDropdownExpanded(catDropdownExpanded, false) 
}
