/*
 * Renders one full-width row for the end-of-day system closing balance, with a bold label and
 * formula caption on the left and the rupee-prefixed amount on the right.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

import java.text.DecimalFormat

/** "(=) System Closing Balance" row. */
@Composable
internal fun EodClosingBalanceContent(currencyFmt: DecimalFormat, closing: Double) {
    // SpaceBetween pushes the label column to the start and the amount to the end, while
    // CenterVertically centres the single-line amount against the two-line label.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text("(=) System Closing Balance", color = Navy, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
            // The caption only describes the figure; closing arrives already computed and is not
            // derived here.
            Text(
                "Opening + Inflows - Outflows", color = Color(0xFF3B82F6),
                fontSize = 10.5.sp,
            )
        }
        // The rupee sign is added outside the formatter, so currencyFmt controls only digits and
        // grouping; with pattern "#,##0.00", closing 1234.5 would show "₹1,234.50".
        Text(
            "₹" + currencyFmt.format(closing), color = Navy,
            fontSize = 16.sp, fontWeight = FontWeight.ExtraBold,
        )
    }
}
