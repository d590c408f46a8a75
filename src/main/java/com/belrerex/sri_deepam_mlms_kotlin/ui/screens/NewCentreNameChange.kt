/*
 * Text-field handler that stores the typed centre name as is; it is trimmed only when the centre
 * is created.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class NewCentreNameChange(
	private val newCentreName: MutableState<String>
) : (String) -> Unit {
	override fun invoke(it: String) {
		newCentreName.value = it
	}
}
