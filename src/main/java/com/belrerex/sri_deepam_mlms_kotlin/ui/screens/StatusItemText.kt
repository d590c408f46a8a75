/*
 * Renders one status option's label and highlights it when its key is the current selection.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.BrandAccent

@Composable

internal fun StatusItemText(stKey: String, stLabel: String, tempStatus: MutableState<String>) {

// Reading tempStatus.value inside the composable makes this text recompose whenever the selection
// changes, so only the matching item is drawn in accent colour and bold.
val active = tempStatus.value == stKey

Text(

text = stLabel,

color = if (active) BrandAccent else SlateTextPrimary,

fontSize = 12.sp,

fontWeight = if (active) FontWeight.Bold else FontWeight.Normal

)

}
