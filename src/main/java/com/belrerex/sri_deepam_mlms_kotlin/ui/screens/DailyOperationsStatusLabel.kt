/*
 * Shows a row's status badge text: Active in a fixed green when the flag is true, otherwise Zero
 * Txns in Slate700.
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate700

@Composable
internal fun DailyOperationsStatusLabel(isActive: Boolean) {
    // The text and the colour both switch on the same flag, so they always match.
    Text(
        if (isActive) "Active" else "Zero Txns",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        color = if (isActive) Color(0xFF047857) else Slate700, fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold
    )
}
