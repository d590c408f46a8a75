/*
 * Renders the card body that shows the total amount disbursed and the number of loans. The class
 * is itself a composable function of a ColumnScope, so an instance can be passed anywhere a column
 * content lambda is expected. Its formatter and figures are fixed when it is constructed, so
 * showing new values needs a new instance.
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
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

/**
 * Daily Operations hero card contents:
 * TOTAL DISBURSED (₹amount) + loan count chip.
 */
internal class DailyOperationsCardContent(
    private val currencyFmt: DecimalFormat,
    private val totalDisbursed: Double,
    private val totalLoans: Int
) : @Composable (ColumnScope) -> Unit {

    /**
     * Stacks three lines spaced 4dp apart: a header label with an info icon, the formatted amount,
     * and a green loan-count chip.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Filling the width with SpaceBetween puts the label at the left edge and the info
            // icon at the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "TOTAL DISBURSED", fontSize = 9.sp,
                    fontWeight = FontWeight.Bold, color = Slate500, letterSpacing = 0.5.sp
                )
                // A null content description leaves the icon without a label for accessibility
                // services.
                Icon(
                    Icons.Outlined.Info, null, modifier = Modifier.size(13.dp),
                    tint = Slate400
                )
            }
            // The caller's DecimalFormat decides grouping and decimals, and the rupee sign is
            // placed before its output; for example, with pattern "#,##0.00", 125000.0 becomes
            // "₹125,000.00".
            Text(
                "₹${currencyFmt.format(totalDisbursed)}", fontSize = 20.sp,
                fontWeight = FontWeight.Bold, color = Color(0xFF020617)
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                Icon(
                    Icons.Default.TrendingUp, null, modifier = Modifier.size(12.dp),
                    tint = StatusGreen
                )
                // The count is inserted unchanged, so 12 shows as "12 loans".
                Text(
                    "$totalLoans loans", fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold, color = StatusGreen
                )
            }
        }
    }
}
