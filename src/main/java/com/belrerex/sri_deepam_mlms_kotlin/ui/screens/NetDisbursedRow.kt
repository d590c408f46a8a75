/*
 * Renders one full-width Compose row that shows a net disbursed payout amount beside a wallet
 * icon, a label and a caption giving the combined processing fee and insurance. The formatter and
 * the three amounts are fixed at construction. Content, being composable, must be called from a
 * composable scope, and it only reads those values.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily
import java.text.DecimalFormat

class NetDisbursedRow(
    private val format: DecimalFormat,
    private val netDisbursed: Double,
    private val procFee: Double,
    private val insuranceAmt: Double
) {
    @Composable
    fun Content() {
    // SpaceBetween pushes the icon-and-label group to the left edge and the amount to the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Icon(Icons.Default.AccountBalanceWallet, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFF0051D5))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Net Disbursed Payout", color = Color(0xFF003EA8), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                // The sum is truncated by toInt, so 150.7 + 49.6 = 200.3 shows as ₹200. Nothing
                // checks that netDisbursed matches principal minus this amount.
                Text("Principal minus ₹${(procFee + insuranceAmt).toInt()} fee", color = Color(0xFF44474D), fontSize = 11.sp)
            }
        }
        // netDisbursed is truncated to Int before formatting, so 12345.9 becomes 12345. The
        // DecimalFormat pattern then decides the grouping.
        Text("₹${format.format(netDisbursed.toInt())}", color = Color(0xFF0051D5), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = interFontFamily)
    }
    }
}
