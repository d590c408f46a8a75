/*
 * Shows a division code in bold Inter at 10.5sp with 6dp by 2dp padding and no colour of its own.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily

@Composable
internal fun DivisionCodeBoldLabel(divCode: String) {
    // Color.Unspecified makes Text take its colour from the text style and then the surrounding
    // content colour, so the code follows the tint of its container, unlike DivisionCodeLabel's
    // fixed colour.
    Text(
        text = divCode,
        fontSize = 10.5.sp,
        color = Color.Unspecified,
        fontWeight = FontWeight.Bold,
        fontFamily = interFontFamily,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
