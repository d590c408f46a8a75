/*
 * Callable handler that collapses the status dropdown by clearing its shared expanded flag.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseStatusDropdown(private val statusDropdownExpanded: MutableState<Boolean>) : () -> Unit {

override fun invoke() { statusDropdownExpanded.value = false }

}
