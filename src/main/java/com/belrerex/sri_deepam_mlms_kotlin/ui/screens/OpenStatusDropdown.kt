/*
 * Callable handler that opens the status dropdown by setting the shared expanded flag to true.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Dropdown trigger for Statuses.
 */

internal class OpenStatusDropdown(private val statusDropdownExpanded: MutableState<Boolean>) : () -> Unit {

override fun invoke() { statusDropdownExpanded.value = true }

}
