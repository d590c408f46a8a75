/*
 * Finds the option with the selected id and stores its label as the pending status; first throws
 * if no option matches.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class StatusOptionSelected(private val statusOptions: List<DropdownOption>, private val tempStatusFilter: MutableState<String>) : (Int) -> Unit {
    override fun invoke(it: Int) {
        val option = statusOptions.first { statusOption -> statusOption.id == it }; tempStatusFilter.value = option.label
    }
}
