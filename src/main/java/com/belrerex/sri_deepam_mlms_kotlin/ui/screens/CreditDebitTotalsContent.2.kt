/*
 * Draws the debit summary block inside a caller's column: a small label row with an info icon, the
 * debit total as a rupee amount, and a count of debit transactions below it. The caller's
 * DecimalFormat formats the amount, and the count comes from the list's size, so the two values
 * are independent inputs.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRed

/**
 * Card content showing the total of all debits and how many debit transactions there are.
 */
@Composable
internal fun ColumnScope.CreditDebitTotalsContent(
    currencyFmt: DecimalFormat,
    totalDebits: Double,
    debitTransactions: List<CreditDebitTransaction>
) {
    // The ColumnScope receiver means this can only be called inside a Column; this inner Column
    // adds 14 dp padding on all sides and a 4 dp gap between its children.
    Column(
        Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Label row with info icon
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "TOTAL DEBITS",
                fontSize = 10.sp,
                color = Slate500,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.5.sp
            )
            // A null contentDescription makes screen readers skip the icon, and it has no click
            // handler, so it only decorates the label.
            Icon(
                Icons.Outlined.Info,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = Slate400
            )
        }
        // This spacer is itself a child of the spaced column, so the label row and the amount end
        // up 4 + 2 + 4 = 10 dp apart.
        Spacer(Modifier.height(2.dp))
        // The rupee sign is prefixed literally, and currencyFmt's pattern decides grouping and
        // decimals; with a "#,##0.00" pattern, 1234.5 would show as ₹1,234.50.
        Text(
            "₹${currencyFmt.format(totalDebits)}",
            fontSize = 20.sp,
            color = Brand900,
            fontWeight = FontWeight.Bold
        )
        // The count is the list's size, not derived from totalDebits, so an empty list shows "0
        // transactions" whatever total is passed.
        Text(
            "${debitTransactions.size} transactions",
            fontSize = 11.sp,
            color = StatusRed,
            fontWeight = FontWeight.Medium
        )
    }
}
