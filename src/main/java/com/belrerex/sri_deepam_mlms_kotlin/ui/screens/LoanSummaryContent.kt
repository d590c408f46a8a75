/*
 * Shows a four-row cost summary for an optional loan product: gross amount, processing fee, net
 * disbursable amount and pre-closure charge. The fee is amount times processingFeePercent divided
 * by 100, and the net is amount minus that fee. A null product or null field falls back to 0.0,
 * except the gross row, which shows "-".
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

@Composable
fun LoanSummaryContent(product: LoanProduct?) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("Gross Loan Amount:", color = Color.Gray, fontSize = 13.sp)
            // toInt truncates the fraction, so 50000.75 shows as ₹50000.
            Text(product?.amount?.let { "₹${it.toInt()}" } ?: "-", color = navy, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // Prints the raw Double, so 2 percent appears as "2.0%".
            Text("Processing Fee (${product?.processingFeePercent ?: 0.0}%):", color = Color.Gray, fontSize = 13.sp)
            // Example: amount 50000 at 2 percent gives "-₹1000.00". A missing amount or percent
            // makes the fee 0.00. String.format uses the default locale, so the decimal separator
            // can vary.
            Text(
                "-₹${String.format("%.2f", product?.let { (it.amount ?: 0.0) * (it.processingFeePercent ?: 0.0) / 100.0 } ?: 0.0)}",
                color = Color(0xFFDC2626), fontSize = 13.sp, fontWeight = FontWeight.Medium
            )
        }
        Divider(color = Color(0xFFE2E8F0))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("Net Disbursable Amount:", color = navy, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Recomputes the fee with the same formula rather than sharing it, so 50000 at 2
            // percent shows ₹49000.00. A null product shows ₹0.00.
            Text(
                "₹${String.format("%.2f", (product?.amount ?: 0.0) - ((product?.amount ?: 0.0) * (product?.processingFeePercent ?: 0.0) / 100))}",
                color = Color(0xFF16A34A), fontSize = 14.sp, fontWeight = FontWeight.Bold
            )
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("Pre-closure Charge:", color = Color.Gray, fontSize = 12.sp)
            // Shows 0.0% when the product or its charge is null.
            Text("${product?.preClosureChargePercent ?: 0.0}%", color = navy, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        }
    }
}
