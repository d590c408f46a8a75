/*
 * Composable label for one dropdown option, styled by whether that option is the selected one.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

internal class DropdownOptionLabel(
	private val option: DropdownOption,
	private val isOptionSelected: Boolean
) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		// A selected option renders semibold in the theme's navy; any other option renders at
		// normal weight in a fixed ARGB colour.
		Text(
    text = option.label,
    fontSize = 13.5.sp,
    fontWeight = if (isOptionSelected) FontWeight.SemiBold else FontWeight.Normal,
    fontFamily = interFontFamily,
    color = if (isOptionSelected) navy else Color(0xFF1F2937)
)
	}
}
