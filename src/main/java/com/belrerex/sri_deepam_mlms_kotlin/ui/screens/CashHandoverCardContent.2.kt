/*
 * Renders the body of one cash handover card from a single CashHandoverResponse. It shows a header
 * row with the handover id and a coloured status pill, then an amount row with an optional
 * expected amount. Remarks and the submission time follow, each only when present. Every value
 * shown is read from the wrapped handover; nothing is stored or changed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessGreen as successGreen

private class CashHandoverCardContent(
    private val handover: CashHandoverResponse
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(card: ColumnScope) {

        Column(modifier = Modifier.padding(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Handover #HO-${handover.id}",
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // Status is matched case-insensitively, so "verified" gives the VERIFIED label
                // with green tones. Any other value, including unknown ones, falls into the else
                // branch and is shown as PENDING.
                val (statusLabel, statusBg, statusFg) = when (handover.status.uppercase()) {
                    "VERIFIED" -> Triple(
                        "VERIFIED",
                        Color(0xFFDCFCE7),
                        Color(0xFF15803D)
                    )

                    "REJECTED" -> Triple(
                        "REJECTED",
                        Color(0xFFFEE2E2),
                        Color(0xFFB91C1C)
                    )

                    else -> Triple(
                        "PENDING",
                        Color(0xFFFEF3C7),
                        Color(0xFFB45309)
                    )
                }
                // RoundedCornerShape(50) means 50 percent corners, which turns the badge into a
                // pill whatever its width.
                Box(
                    modifier = Modifier
                        .background(statusBg, RoundedCornerShape(50))
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                ) {
                    Text(
                        text = statusLabel,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        color = statusFg
                    )
                }
            }
            // Separates the header row from the amount row.
            Spacer(modifier = Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // toInt drops any fraction, so an amount of 1499.99 is shown as ₹1499.
                Text(
                    text = "Amount: ₹${handover.amount.toInt()}",
                    color = successGreen,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold
                )
                // The expected amount is drawn only when it is non-null; otherwise the row holds
                // just the amount.
                handover.expectedAmount?.let {
                    Text(
                        text = "Expected: ₹${it.toInt()}",
                        color = Color(0xFF64748B),
                        fontSize = 12.sp
                    )
                }
            }
            // Null, empty or whitespace-only remarks skip both the spacer and the text, so no
            // stray gap is left.
            if (!handover.remarks.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "Remarks: ${handover.remarks}",
                    color = Color(0xFF475569),
                    fontSize = 12.sp
                )
            }
            if (handover.submittedAt != null) {
                Spacer(modifier = Modifier.height(4.dp))
                // take(19) keeps the date and seconds-precision time of an ISO-style timestamp,
                // dropping fractional seconds and zone. Replacing T with a space turns the
                // separator into a readable gap.
                Text(
                    text = "Submitted: ${handover.submittedAt.take(19).replace("T", " ")}",
                    color = Color(0xFF94A3B8),
                    fontSize = 11.sp
                )
            }
        }
    }
}
