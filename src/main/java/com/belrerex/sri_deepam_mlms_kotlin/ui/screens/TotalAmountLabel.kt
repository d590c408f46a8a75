/*
 * Shows a handover total as bold dark text with exactly two decimal places and fixed padding
 * around it.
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
import java.util.Locale

// Total amount row
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun TotalAmountLabel(totalHandoverAmount: Double) {
    // Locale.US keeps the decimal separator a dot whatever the device locale, and %.2f rounds with
    // no grouping, so 1234.567 shows as 1234.57 and zero shows as 0.00.
    Text(
        text = String.format(

            Locale.US,

            "%.2f",

            totalHandoverAmount,

            )
        ,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        color = Color(0xFF0F172A),
        fontSize = 16.sp,
        fontWeight=FontWeight.ExtraBold,
        letterSpacing = 0.3.sp
    )
}
