/*
 * Shows a compact card body for active loans: a small grey label, the active loan count in large
 * navy text, and a green line with an arrow icon that reports how many loans were disbursed today.
 * The caller supplies both counts and the composable stacks the three rows in a padded column.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both counts are shown exactly as given, with no check on their range, so zero shows as "+0
 * today" and a negative count as "+-N today".
 */
@Composable
internal fun ActiveLoansSummary(activeLoansCount: Int, disbursedTodayCount: Int) {
    // SpaceBetween only spreads the three children apart when the parent gives this column more
    // height than they need; otherwise they sit one after another.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "ACTIVE LOANS",
            color = RepaySlate400,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
        // The vertical padding keeps a small gap between the large number and the label above and
        // the green row below.
        Text(
            text = activeLoansCount.toString(),
            color = RepayBrandNavy,
            fontSize = 18.sp,
            fontWeight = FontWeight.Black,
            modifier = Modifier.padding(vertical = 2.dp)
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // The description is null so accessibility services skip the icon; the text beside it
            // carries the meaning.
            Icon(
                imageVector = Icons.Default.ArrowOutward,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = Color(0xFF16A34A)
            )
            // The count is placed into a template with a leading plus, so a value of 3 reads "+3
            // today".
            Text(
                text = "+$disbursedTodayCount today",
                color = Color(0xFF16A34A),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
