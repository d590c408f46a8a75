/*
 * Shows an installment's position as a bold, 1-based "#n" tag, coloured white for a maturity
 * installment and blue for any other.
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
internal fun InstallmentNumberLabel(index: Int, isMaturity: Boolean) {
    // The index is zero-based and shifted by one for display, so index 0 renders as "#1" and index
    // 11 as "#12".
    Text(
        text = "#${index + 1}",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = if (isMaturity) Color.White else Color(0xFF0051D5),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = interFontFamily
    )
}
