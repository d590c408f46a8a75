/*
 * Renders one collection target as a single row, with member identity on the left and money
 * figures on the right. The total, due and SD amounts arrive already computed from the caller and
 * are only formatted here.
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

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

import java.text.NumberFormat

@Composable
internal fun ViewCentreDetailsContent(target: CollectionTarget, format: NumberFormat, total: Double, due: Double, sd: Double) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives this column all leftover width, pushing the amounts column to the far
        // edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(target.memberName ?: "Member", color = Color(0xFF0B1C30), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
            // Code falls back from displayMemberCode to memberCode to the literal "ID", and a null
            // installment shows as "1".
            Text("${target.displayMemberCode ?: target.memberCode ?: "ID"} • Inst: ${target.installmentNumber ?: "1"}", color = Color(0xFF64748B), fontSize = 11.5.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            // All three amounts share the caller's NumberFormat, so its locale and digit settings
            // apply to each, prefixed with the rupee sign.
            Text("₹${format.format(total)}", color = Navy, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("Due: ₹${format.format(due)} | SD: ₹${format.format(sd)}", color = Color(0xFF64748B), fontSize = 10.5.sp)
        }
    }
}
