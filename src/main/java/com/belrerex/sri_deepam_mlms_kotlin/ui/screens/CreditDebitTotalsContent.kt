/*
 * Renders a compact "total credits" summary: a label row with an info icon, the rupee amount
 * formatted by the caller's DecimalFormat, and a count of the supplied credit transactions, all
 * taken straight from the arguments with no state of its own.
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreen

/**
 * Declared on ColumnScope, so it can only be called inside a Column. The amount and the count come
 * from separate arguments and are never checked against each other.
 */
@Composable
internal fun ColumnScope.CreditDebitTotals(
    currencyFmt: DecimalFormat,
    totalCredits: Double,
    creditTxns: List<CreditDebitTransaction>,
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "TOTAL CREDITS",
                color = Slate500,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.5.sp,
            )
            Icon(
                Icons.Outlined.Info,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = Slate400,
            )
        }
        // Adds to the 4dp spacedBy gap, so the header and amount sit 6dp apart.
        Spacer(Modifier.height(2.dp))
        // The pattern is entirely up to currencyFmt. For example, with "#,##0.00", 1234.5 renders
        // as "₹1,234.50".
        Text(
            "₹${currencyFmt.format(totalCredits)}",
            color = Brand900,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        // Uses only the list size, so an empty list shows "0 transactions".
        Text(
            "${creditTxns.size} transactions",
            color = StatusGreen,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
