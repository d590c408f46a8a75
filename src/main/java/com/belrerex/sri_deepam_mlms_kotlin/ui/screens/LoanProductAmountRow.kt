/*
 * Lays out a full-width row for a loan product, with a caption stacked over the formatted
 * principal on the left and a translucent pill with the instalment count in weeks on the right.
 * Missing amount or count values fall back to fixed defaults, so the row never renders a blank
 * figure.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct

import java.text.DecimalFormat

/**
 * The caller supplies the formatter, so the amount's grouping and decimal places follow its
 * pattern; this class never configures it.
 */
class LoanProductAmountRow(
    private val currencyFormat: DecimalFormat,
    private val product: LoanProduct
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // SpaceBetween pushes the column to the start edge and the pill to the end edge, and
        // CenterVertically centres the shorter pill against the two-line column.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 14.dp,
                    vertical = 12.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "PRINCIPAL AMOUNT",
                    fontSize = 9.5.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(color = 0xFF93C5FD),
                    letterSpacing = 0.5.sp
                )
                // A null amount is formatted as 10000.0, so a "#,##0" pattern would print ₹10,000.
                // The rupee sign is prepended as a literal, not produced by the formatter.
                Text(
                    text = "\u20b9${currencyFormat.format(product.amount ?: 10000.0)}",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color.White
                )
            }
            // The Surface draws the 8 dp rounded pill in white at 15% opacity over whatever lies
            // behind the row.
            Surface(
                shape = RoundedCornerShape(size = 8.dp),
                color = Color.White.copy(alpha = 0.15f)
            ) {
                Text(
                    text = buildString {
                        // A null count falls back to 12, which renders as "12 Weeks".
                        append(product.installmentCount ?: 12)
                        append(" Weeks")
                    },
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    modifier = Modifier.padding(
                        horizontal = 10.dp,
                        vertical = 4.dp
                    )
                )
            }
        }
    }
}
