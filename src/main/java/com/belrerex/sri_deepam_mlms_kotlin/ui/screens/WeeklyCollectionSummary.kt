/*
 * Renders one row summarising a borrower's weekly collection: a labelled breakdown of EMI plus SD
 * on the left and the combined weekly amount on the right. All three amounts arrive as parameters,
 * and the total is not derived here from the other two. Each amount is cut to a whole rupee before
 * display.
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily

@Composable
internal fun WeeklyCollectionSummary(
    avgWeeklyDue: Double,
    sdAmount: Double,
    avgWeeklyWithSd: Double
) {
    // SpaceBetween pins the breakdown column to the start edge and the total to the end edge,
    // whatever the width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Weekly Collection / Borrower",
                color = Color(0xFF44474D),
                fontSize = 11.5.sp
            )

            // toInt() truncates toward zero, so 249.99 shows as ₹249 with no rounding or decimals.
            Text(
                text = "\u20B9${avgWeeklyDue.toInt()} EMI + \u20B9${sdAmount.toInt()} SD",
                color = Color(0xFF0B1C30),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        /* Right side */
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // Because each value is truncated on its own, the shown parts can disagree with the
            // total: 100.6 EMI and 10.6 SD show as 100 + 10, yet 111.2 shows as 111.
            Text(
                text = "\u20B9${avgWeeklyWithSd.toInt()}",
                color = Color(0xFF0B1C30),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = interFontFamily
            )
            // Bottom alignment plus one dp of bottom padding keeps the small "/wk" suffix near the
            // foot of the larger amount.
            Text(
                text = "/wk",
                color = Color(0xFF44474D),
                fontSize = 11.sp,
                modifier = Modifier.padding(bottom = 1.dp)
            )
        }
    }
}
