/*
 * Text-field handler that stores the raw max-groups text unchanged; it is parsed only when the
 * centre is created.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class NewCentreMaxGroupsChange(
	private val newCentreMaxGroups: MutableState<String>
) : (String) -> Unit {
	override fun invoke(it: String) {
		newCentreMaxGroups.value = it
	}
}
