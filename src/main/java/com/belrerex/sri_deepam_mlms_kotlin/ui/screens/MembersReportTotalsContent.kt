/*
 * Renders a small totals card for a members report: a "DISBURSED" header row with a trend badge,
 * the disbursed amount after a rupee sign, and an account count. The amount and the count come
 * from separate parameters, so the caller must keep totalDisbursed in step with rows, because
 * nothing here sums the rows.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

/**
 * Holds no state. Only rows.size is read from the list, so an empty list shows "0 Total Accounts".
 */
@Composable
fun MembersReportTotalsContent(
    rows: List<MasterReportRow>,
    totalDisbursed: Double,
    currencyFmt: DecimalFormat
) {
    Column(Modifier.padding(12.dp)) {
        // SpaceBetween pushes the label to the left edge and the badge to the right edge.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("DISBURSED", fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = Slate500)
            Box(
                Modifier
                    .size(24.dp)
                    .background(Color(0xFFEFF6FF), RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A null content description means accessibility services do not announce the
                // icon.
                Icon(Icons.Filled.TrendingUp, null, Modifier.size(14.dp), tint = Color(0xFF1D4ED8))
            }
        }
        // Grouping and decimals come entirely from currencyFmt. For example, a "#,##0.00" pattern
        // turns 1234.5 into ₹1,234.50.
        Text(
            "₹${currencyFmt.format(totalDisbursed)}",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF0F172A),
            modifier = Modifier.padding(top = 4.dp)
        )
        Text("${rows.size} Total Accounts", fontSize = 10.sp, color = Slate500, modifier = Modifier.padding(top = 2.dp))
    }
}
