/*
 * Renders one summary strip of a daily collection report with three equal-width columns for
 * principal, savings deposit and a total, separated by thin vertical dividers. The caller builds
 * it with a formatter, a report row and a total, then calls it like a function inside composable
 * code. It holds no state of its own.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate800
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400

internal class DailyCollectionsRowContent(
    private val currencyFmt: DecimalFormat,
    private val row: DailyDetailedCollectionReportRow,
    private val totalAmount: Double
) {

    /**
     * As a composable operator, callers write DailyCollectionsRowContent(fmt, row, total)() from
     * within another composable.
     */
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) on each of the three columns splits the space left after the dividers
            // equally. For example, a 300dp row loses 16dp to padding and 2dp to dividers, leaving
            // 94dp per column.
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("PRINCIPAL", color = Slate400, fontSize = 9.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.5.sp)
                // A null amount is shown as a formatted zero instead of failing, and the exact
                // digits follow the formatter's pattern.
                Text("₹${currencyFmt.format(row.amount ?: 0.0)}", color = Slate800, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 2.dp))
            }
            // An explicit 1dp width and 28dp height turn the divider into a vertical bar between
            // columns.
            Divider(modifier = Modifier.height(28.dp).width(1.dp), color = Slate200)
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("SAVINGS", color = Slate400, fontSize = 9.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.5.sp)
                Text("₹${currencyFmt.format(row.savingsDepositAmount ?: 0.0)}", color = Slate800, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 2.dp))
            }
            Divider(modifier = Modifier.height(28.dp).width(1.dp), color = Slate200)
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("TOTAL AMOUNT", color = Brand900, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                // The total comes from the caller and is not summed here from the row's two
                // amounts. It is non-null, so it needs no fallback.
                Text("₹${currencyFmt.format(totalAmount)}", color = Brand900, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(top = 2.dp))
            }
        }
    }
}
