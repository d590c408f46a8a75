/*
 * Draws a tappable row with a checkbox and a confirmation sentence that quotes the formatted
 * total, all bound to one caller-owned MutableState. The caller keeps that state and reads it to
 * know whether physical cash was confirmed. Both the row click and the checkbox's change callback
 * are handed handlers built from that same state object.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.NumberFormat

@Composable
fun PhysicalCashVerificationRow(
    isPhysicalCashVerified: MutableState<Boolean>,
    currencyFmt: NumberFormat,
    exactTotalAmount: Long,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable(onClick = remember(isPhysicalCashVerified) {
                ToggleVerifiedClick(isPhysicalCashVerified)
            }).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The checkbox reads the shared state for its checked look and gets its own remembered
        // handler, separate from the row's click handler.
        Checkbox(
            checked = isPhysicalCashVerified.value,
            onCheckedChange = remember(isPhysicalCashVerified) {
                ToggleVerifiedChange(isPhysicalCashVerified)
            },
            modifier = Modifier.size(20.dp),
            colors = CheckboxDefaults.colors(checkedColor = Color(0xFF1E3A8A), uncheckedColor = Color(0xFF94A3B8)),
        )
        // The amount comes from currencyFmt.format on the Long total, with the rupee sign added
        // literally; Alignment.Top keeps the checkbox level with the first line when this text
        // wraps.
        Text(
            "I confirm that I have physically counted and verified the notes & coins totaling ₹${currencyFmt.format(exactTotalAmount)} received from the field manager.",
            fontSize = 13.sp,
            color = Color(0xFF0F172A),
            lineHeight = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
