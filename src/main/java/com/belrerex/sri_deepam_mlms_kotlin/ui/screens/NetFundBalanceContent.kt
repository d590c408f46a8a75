/*
 * Renders a net fund balance block for a Compose screen. The block has a header row with a small
 * label and an info icon at opposite ends, then the amount formatted as rupees, then a caption.
 * The balance and its formatter are fixed when the class is constructed, and the composable only
 * reads them.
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import java.text.DecimalFormat

/**
 * Both values are immutable, so showing a changed balance needs a new instance.
 */
internal class NetFundBalanceContent(
    private val currencyFmt: DecimalFormat,
    private val netFundBalance: Double
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth combined with SpaceBetween pushes the label to the start and the icon
            // to the end edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "NET FUND BALANCE",
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                    color = Slate500,
                    letterSpacing = 0.5.sp
                )
                // A null contentDescription makes accessibility services skip this icon.
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    tint = Slate400,
                    modifier = Modifier.size(13.dp)
                )
            }
            // The ₹ sign is prepended literally, so any negative prefix from the formatter appears
            // after it.
            Text(
                "₹${currencyFmt.format(netFundBalance)}",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = Brand900
            )
            Text(
                "Available liquidity",
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                color = Slate400
            )
        }
    }
}
