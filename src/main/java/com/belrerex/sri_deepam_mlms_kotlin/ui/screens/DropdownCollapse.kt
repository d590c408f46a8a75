/*
 * Callback that closes a dropdown by setting its shared expanded flag to false.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class DropdownCollapse(
	private val expanded: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		expanded.value = false
	}
}
