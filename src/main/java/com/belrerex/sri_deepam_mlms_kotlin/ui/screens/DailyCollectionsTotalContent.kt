/*
 * Renders a small stat block: a header row with a label and an info icon, then the transaction
 * count in large brand-coloured type, then a caption. As a ColumnScope extension it can only be
 * called inside a Column, such as a card body.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

// Card content showing the total number of processed transactions.
@Composable
internal fun ColumnScope.DailyCollectionsTotalContent(totalTxns: Int) {
    // The 12dp padding insets all three rows, and the 4dp spacing separates them.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Full width lets SpaceBetween push the icon to the far right edge.
        Row(
            modifier = Modifier.then(
                Modifier.fillMaxWidth()
            ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("TRANSACTIONS", color = Slate500, fontSize = 9.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
            // A null content description means accessibility services skip the icon.
            Icon(
                Icons.Outlined.Info, null,
                modifier = Modifier.size(13.dp),
                tint = Slate400
            )
        }
        // The count is shown without digit grouping, so 1234 shows as "1234".
        Text(
            text = totalTxns.toString(),
            color = Brand900,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold
        )
        Text("Total processed", color = Slate400, fontSize = 10.sp, fontWeight = FontWeight.Medium)
    }
}
