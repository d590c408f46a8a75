/*
 * Shows a read-only list of denomination rows for a verifier, under a header strip with a lock
 * glyph. The class holds the rows and a NumberFormat from construction and draws them when invoked
 * as a composable, as in VerifierRowsContent(rows, fmt)(). Each row's denomination and quantity
 * strings are parsed again on every recomposition to get a subtotal. Nothing here can be edited.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem

import java.text.NumberFormat

/**
 * Read-only verifier rows.
 */
internal class VerifierRowsContent(
    private val verifierRows: List<DenomRowItem>,
    private val currencyFmt: NumberFormat,
) {
    /**
     * Being an operator invoke lets callers draw the content by calling the instance like a
     * function inside a composable scope.
     */
    @Composable
    operator fun invoke() {
        // Stacks three parts top to bottom: the header strip, a divider, then the padded list of
        // rows.
        Column {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFFF8FAFC),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The header texts are fixed literals and do not read verifierRows, so they stay
                // the same whatever the rows hold.
                Text("Total Coin ₹", modifier = Modifier.weight(1f), fontSize = 10.sp, color = TextSecondary, fontWeight = FontWeight.SemiBold)
                Text("0", modifier = Modifier.weight(1f).clip(RoundedCornerShape(6.dp)).background(Color.White).padding(vertical = 5.dp), fontSize = 12.sp, color = TextSecondary, textAlign = TextAlign.Center, fontWeight = FontWeight.SemiBold)
                Text("₹0.00", modifier = Modifier.weight(1.1f).padding(horizontal = 4.dp), fontSize = 11.sp, color = TextSecondary, textAlign = TextAlign.End, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(4.dp))
                // The header's weights (1, 1, 1.1, 0.4) share the width left after the 4 dp
                // spacer.
                Text("🔒", modifier = Modifier.weight(0.4f), fontSize = 10.sp)
            }
        }

        // A 1 dp line separates the header strip from the rows.
        Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))

        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Subtotal is denomination × quantity; coins count as 1 each.
            verifierRows.forEach { row ->
                val denomVal = row.denomination.removePrefix("₹").trim()
                // The match ignores case, so "₹ coins" and "Coins" both count as the coin row once
                // the rupee prefix and spaces are stripped.
                val isCoins = denomVal.equals("Coins", ignoreCase = true)
                // A coin row counts as 1 per unit. A non-numeric denomination gives 0, so its
                // subtotal is 0.
                val mult = if (isCoins) 1 else denomVal.toIntOrNull() ?: 0
                // A blank or non-numeric quantity is treated as 0.
                val qty = row.quantity.toIntOrNull() ?: 0
                // For example, denomination "₹500" with quantity "3" gives 500 × 3 = 1500, which
                // is then formatted. The rupee sign is added where the subtotal is shown, not by
                // this formatter call.
                val subtotal = currencyFmt.format(mult * qty)
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier.weight(4.5f).height(42.dp).background(Color.White, RoundedCornerShape(8.dp)).border(BorderStroke(1.dp, Color(0xFFCBD5E1)), RoundedCornerShape(8.dp)).padding(horizontal = 12.dp),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // A coin row always shows "Coins" in this casing, whatever casing the data
                        // used. Other rows show the stripped denomination.
                        Text(if (isCoins) "Coins" else denomVal, color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.width(8.dp))
                    Box(
                        modifier = Modifier.weight(3.5f).height(42.dp).background(Color.White, RoundedCornerShape(8.dp)).border(BorderStroke(1.dp, Color(0xFFCBD5E1)), RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Shows the parsed quantity rather than the raw string, so unparsable
                        // input shows as 0.
                        Text(qty.toString(), color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                    }
                    // The row's weights of 4.5, 3.5 and 4 split the width between denomination,
                    // quantity and the right-aligned subtotal.
                    Text("₹$subtotal", modifier = Modifier.weight(4f).padding(end = 4.dp), color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
                }
            }
        }
        }
    }
}
