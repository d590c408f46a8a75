/*
 * Renders a one-row summary strip of four labelled figures (member count, due, SD and total due),
 * each a small label above a bold value, using totals the caller has already computed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import java.text.NumberFormat

/**
 * No arithmetic happens here. The total due is passed in rather than summed from the due and SD
 * amounts, so the caller must keep the three figures consistent. Amounts are shown with a ₹ prefix
 * added here, so a formatter that also emits a currency symbol would show it twice.
 */
@Composable
internal fun CentreCardStats(
    totalMembers: Int,
    currencyFmt: NumberFormat,
    dueOnly: Long,
    sdOnly: Long,
    totalDueAmt: Long,
) {
    // Weights take up all the width, so SpaceEvenly has no leftover space to spread. With a total
    // weight of 4.1, each of the first three columns gets about 24.4% of the width and the last
    // gets about 26.8%.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text("Members", color = Color(0xFF434651), fontSize = 10.5.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(2.dp))
            // The count is shown through toString, so it gets no grouping separators, unlike the
            // amounts.
            Text(totalMembers.toString(), color = Color(0xFF0B1C30), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
        }
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text("Due", color = Color(0xFF434651), fontSize = 10.5.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(2.dp))
            Text("₹${currencyFmt.format(dueOnly)}", color = Color(0xFF0B1C30), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
        }
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text("SD", color = Color(0xFF434651), fontSize = 10.5.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(2.dp))
            Text("₹${currencyFmt.format(sdOnly)}", color = Color(0xFF0B1C30), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
        }
        // The slightly larger weight, Navy colour and heavier font set the total apart from the
        // other three columns.
        Column(Modifier.weight(1.1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text("Total Due", color = Navy, fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(2.dp))
            Text("₹${currencyFmt.format(totalDueAmt)}", color = Navy, fontSize = 13.5.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}
