/*
 * Renders a loan-closing settlement breakdown as a padded column of label/amount rows: the
 * outstanding balance, a pre-closure charge, an optional early-closure note, an optional waiver
 * line, and a total under a divider. Every figure arrives precomputed from the caller. Nothing
 * here adds or checks the figures, so the total shown is simply netSettlement.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

@Composable
fun ColumnScope.LoanClosingSettlementCardContent(
    isEarlyClosure: Boolean,
    paidWeeks: Int,
    totalWeeks: Int,
    waiverVal: Double,
    outstanding: Double,
    preClosureVal: Double,
    netSettlement: Double
) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top) {
            Text("Outstanding Balance:", color = Color(0xFF334155), fontSize = 13.sp)
            // "%.2f" formats with the default locale and no thousands grouping, so 1234.5 shows as
            // ₹1234.50.
            Text(
                "₹${"%.2f".format(outstanding)}", fontSize = 14.sp, fontWeight = FontWeight.Bold,
                color = Color(0xFFDC2626)
            )
        }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top) {
            Text(
                if (isEarlyClosure)
                    "Pre-Closure Charge (Early Settlement):"
                else
                    "Pre-Closure Charge (Matured):",
                color = Color(0xFF334155), fontSize = 13.sp
            )
            // Zero or negative charges show as a grey ₹0.00. Only a positive value gets the plus
            // sign and amber colour, so 150.0 becomes +₹150.00.
            Text(
                if (preClosureVal > 0) "+₹${"%.2f".format(preClosureVal)}" else "₹0.00",
                color = if (preClosureVal > 0) Color(0xFFD97706) else Color.Gray,
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold
            )
        }

        // The note prints the raw counts, such as 12/20, without comparing paidWeeks to
        // totalWeeks.
        if (isEarlyClosure) {
            Text(
                "Early closure fee applied before tenure ends " +
                        "($paidWeeks/$totalWeeks dues paid)",
                color = Color(0xFFB45309), fontSize = 11.sp
            )
        }

        // Unlike the charge row, the waiver row is left out entirely at zero or below rather than
        // showing ₹0.00.
        if (waiverVal > 0) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {
                Text("Waiver / Rebate:", color = Color(0xFF334155), fontSize = 13.sp)
                Text(
                    "-₹${"%.2f".format(waiverVal)}", color = Color(0xFF16A34A),
                    fontSize = 13.sp, fontWeight = FontWeight.SemiBold
                )
            }
        }

        Divider(color = Color(0xFFCBD5E1))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            Text("Total Settlement Amount:", color = Navy, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Printed exactly as passed, larger and bolder than the other amounts.
            Text(
                "₹${"%.2f".format(netSettlement)}", color = Color(0xFF15803D),
                fontSize = 17.sp, fontWeight = FontWeight.ExtraBold
            )
        }
    }
}
