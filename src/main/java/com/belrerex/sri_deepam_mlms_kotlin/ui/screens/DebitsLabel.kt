/*
 * Renders the fixed "Debits (-)" filter label, and one flag switches it between a selected style
 * and an unselected style.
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

internal class DebitsLabel(
    private val isDebit: Boolean,
) {
    @Composable
    operator fun invoke() {
        // When selected, the text is white and bold; otherwise it uses a fixed color and semibold
        // weight. Its padding and font size match the "All" and "Credits" labels.
        Text(
            "Debits (-)",
            Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = if (isDebit) Color.White else Color(0xFF475569),
            fontSize = 12.sp,
            fontWeight = if (isDebit) FontWeight.Bold else FontWeight.SemiBold,
        )
    }
}
