/*
 * Shows a division code in semi-bold Inter at 11sp with a fixed colour and 7dp by 2dp padding.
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
internal fun DivisionCodeLabel(divCode: String) {
    // The colour is hard-coded, so this label looks the same on any container, while
    // DivisionCodeBoldLabel is the variant that inherits its colour instead.
    Text(
        text = divCode,
        fontSize = 11.sp,
        color = Color(0xFF0F172A),
        fontWeight = FontWeight.SemiBold,
        fontFamily = interFontFamily,
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp)
    )
}
