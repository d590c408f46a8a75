/*
 * Renders the body of one collection-efficiency card: centre and branch names with a percentage
 * badge, a progress bar for the same percentage, and a footer with target and paid amounts plus a
 * View button. The caller computes the percentage, colours and currency formatter, so this
 * function only lays them out. As a ColumnScope extension it must be called inside a Column.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow
import java.text.DecimalFormat
import kotlin.math.round
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SurfaceLow
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

@Composable
internal fun ColumnScope.CollectionEfficiencyCardContent(
    row: CollectionEfficiencyRow,
    eff: Double,
    effColor: Color,
    effBg: Color,
    currencyFmt: DecimalFormat,
    onViewDetails: (CollectionEfficiencyRow) -> Unit
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the names column all spare width, so the badge keeps its natural
            // size at the right end.
            Column(modifier = Modifier.weight(1f)) {
                // Null centre or branch names fall back to the fixed labels instead of an empty
                // line.
                Text(row.centreName ?: "Centre", color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(row.branchName ?: "Branch", color = TextSecondary, fontSize = 11.5.sp)
            }
            Box(modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(effBg).padding(horizontal = 8.dp, vertical = 4.dp)) {
                // kotlin.math.round rounds ties to even, so 86.5 shows as 86% and 87.5 as 88%.
                Text("${round(eff).toInt()}%", color = effColor, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
            }
        }
        // The bar clamps eff/100 to 0..1, so 120% fills the bar fully while the badge still reads
        // 120%, and a negative value shows an empty bar.
        LinearProgressIndicator(
            progress = (eff / 100.0).toFloat().coerceIn(0f, 1f),
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
            color = effColor,
            trackColor = SurfaceLow
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("Target: ₹" + currencyFmt.format(row.totalDue) + " · Paid: ₹" + currencyFmt.format(row.totalPaid), color = TextSecondary, fontSize = 11.5.sp)
            // The whole row is handed to the callback, so the caller decides which details to
            // open.
            SmallViewButton("View") { onViewDetails(row) }
        }
    }
}
