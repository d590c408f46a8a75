/*
 * Draws the body of a gift-amount card: a small header row with a label and an info icon, then a
 * row with the formatted rupee total and an amber gift badge. The caller supplies both the number
 * format and the total, so nothing here is computed beyond formatting.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

@Composable
internal fun DisbursementGiftContent(
    currencyFmt: DecimalFormat,
    totalGift: Double,
) {
    // SpaceBetween only spreads the rows apart when the parent gives this column more height than
    // its content needs; otherwise the rows simply stack.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.SpaceBetween,
            Alignment.CenterVertically,
        ) {
            Text(
                "GIFT AMOUNT",
                fontSize = 10.sp,
                letterSpacing = 0.5.sp,
                fontWeight = FontWeight.Bold,
                color = Slate500,
            )
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                Icons.Outlined.Info,
                null,
                Modifier.size(14.dp),
                tint = Slate400,
            )
        }
        Spacer(Modifier.height(8.dp))
        // Bottom alignment keeps the larger amount text and the taller badge level along their
        // lower edges.
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.SpaceBetween,
            Alignment.Bottom,
        ) {
            // The rupee sign is placed before whatever the formatter returns, so a negative total
            // reads like "₹-12.00". With a pattern such as "#,##0.00", 1234.5 would show as
            // "₹1,234.50".
            Text(
                "₹${currencyFmt.format(totalGift)}",
                fontSize = 17.sp,
                fontWeight = FontWeight.Black,
                color = Color(0xFF0A2540),
            )
            // Background comes before padding, so the tinted rounded shape covers the 6dp padding
            // around the icon.
            Box(
                Modifier
                    .background(Color(0xFFFFFBEB), RoundedCornerShape(6.dp))
                    .padding(6.dp),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.CardGiftcard,
                    null,
                    Modifier.size(16.dp),
                    tint = Color(0xFFD97706),
                )
            }
        }
    }
}
