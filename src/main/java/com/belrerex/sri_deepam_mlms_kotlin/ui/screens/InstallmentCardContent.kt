/*
 * Renders the inner body of one repayment installment card from a `RepaymentInstallment` plus
 * display settings the caller supplies. A header row shows a circular installment-number badge,
 * the formatted due date and a status pill. A divider follows, then four amount columns:
 * principal, interest, total due and balance. The caller decides the pill colors, the installment
 * number and the `DecimalFormat`, so this code does no status-to-color mapping or numbering of its
 * own.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentInstallment

import java.text.DecimalFormat

/**
 * Declared as an extension on `ColumnScope`, so it can only be invoked from inside a `Column`'s
 * content lambda.
 */
@Composable
internal fun ColumnScope.InstallmentCardContent(
    statusPillBg: Color,
    instNum: Int,
    installment: RepaymentInstallment,
    statusPillText: Color,
    money: DecimalFormat
) {
    // The 12dp padding insets everything from the card edge, and `spacedBy(8.dp)` puts equal gaps
    // between the header row, the divider and the amounts row.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // --- Row 1: Installment badge, due date + status pill ---
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Groups the badge with the date texts, so the parent's `SpaceBetween` pushes only the
            // status pill to the right edge.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Installment number badge
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(RepaySlate100, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // `instNum` comes from the caller rather than from the installment, so the
                    // badge and the "Installment #" line always show the same number.
                    Text(instNum.toString(), color = RepaySlate700, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                Column {
                    // Date formatting is left to `formatRepayDate`; only the "Due: " prefix is
                    // added here.
                    Text(
                        text = "Due: ${formatRepayDate(installment.dueDate)}",
                        color = RepaySlate900,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        "Installment #$instNum",
                        color = RepaySlate400, fontSize = 10.sp
                    )
                }
            }
            // Status pill
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = statusPillBg
            ) {
                // Kotlin's `uppercase()` is locale-invariant, so the pill text is uppercased the
                // same way on every device locale.
                Text(
                    text = installment.statusLabel().uppercase(),
                    color = statusPillText,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
                )
            }
        }

        // A 1dp line in the same color as the badge background separates the header from the
        // amounts.
        Divider(thickness = 1.dp, color = RepaySlate100)

        // --- Row 2: 4 cost breakdown columns ---
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // Principal column
            Column(modifier = Modifier.weight(1f)) {
                Text("Principal", color = RepaySlate400, fontSize = 9.sp)
                // A null amount falls back to 0.0, so a missing principal still shows "₹" followed
                // by the formatter's rendering of zero instead of the text "null".
                Text(
                    "₹${money.format(installment.principalAmount ?: 0.0)}",
                    color = RepaySlate700,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Interest column
            Column(modifier = Modifier.weight(1f)) {
                Text("Interest", color = RepaySlate400, fontSize = 9.sp)
                Text(
                    "₹${money.format(installment.interestAmount ?: 0.0)}",
                    color = RepaySlate700,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Total column (highlighted)
            Column(modifier = Modifier.weight(1f)) {
                // The total column is set apart from the other three by `RepayBrandNavy` and Bold
                // in place of SemiBold.
                Text("Total Due", color = RepaySlate400, fontSize = 9.sp)
                Text(
                    "₹${money.format(installment.dueAmount ?: 0.0)}",
                    color = RepayBrandNavy,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // Balance column
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                // Each of the four columns has `weight(1f)`, so each gets a quarter of the row
                // width; this one is end-aligned, so the balance sits flush with the right edge
                // like the status pill above.
                Text("Balance", color = RepaySlate400, fontSize = 9.sp)
                Text(
                    "₹${money.format(installment.balanceAmount ?: 0.0)}",
                    color = RepaySlate700,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
