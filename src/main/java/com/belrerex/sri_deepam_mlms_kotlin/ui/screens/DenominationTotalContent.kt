/*
 * Draws a "Denomination Total" row that shows the precomputed denomination sum. When that sum
 * agrees with the expected cash, it shows a green check and green text. The expected cash uses the
 * same fallback as ConfirmSubmitClick: the typed amount if it parses, otherwise calculatedCash.
 * This class only compares and displays; both totals are supplied by the caller when the instance
 * is built.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import java.text.NumberFormat

internal class DenominationTotalContent(
    private val calculatedCash: Double,
    private val totalDenomAmount: Double,
    private val cashInputStr: MutableState<String>,
    private val currencyFmt: java.text.NumberFormat
) {
    @Composable
    operator fun invoke() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Denomination Total",
            fontSize = 11.5.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color(0xFF434651)
        )
        // Entered cash wins over the calculated amount; compared in whole rupees
        val expectedAmount = cashInputStr.value.toDoubleOrNull() ?: calculatedCash
        // toLong truncates toward zero, so 1500.9 matches 1500.2, but 1499.99 does not match
        // 1500.0.
        val matches = totalDenomAmount.toLong() == expectedAmount.toLong()
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            if (matches) {
                // The null content description leaves the icon unannounced, so the match is
                // signalled only by the icon and the colour.
                Icon(Icons.Default.CheckCircle, null, Modifier.size(15.dp), Color(0xFF059669))
            }
            Text(
                text = "₹${currencyFmt.format(totalDenomAmount.toLong())}",
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold,
                color = if (matches) Color(0xFF059669) else Navy
            )
        }
    }
    }
}
