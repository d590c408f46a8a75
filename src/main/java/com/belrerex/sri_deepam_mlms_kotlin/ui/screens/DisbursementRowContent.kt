/*
 * Draws one loan disbursement report row as a padded horizontal strip: the gift amount and purpose
 * are stacked on the left, and the net disbursed label and amount on the right. The caller passes
 * in the DecimalFormat, so both amounts in the row are formatted the same way.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate600

@Composable
internal fun DisbursementRowContent(currencyFmt: DecimalFormat, r: LoanDisbursementReportRow) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null giftAmount is formatted as 0.0, so this line always shows a number after the
            // rupee sign.
            Text(
                text = "Gift: ₹${currencyFmt.format(r.giftAmount ?: 0.0)}",
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                color = Slate500
            )
            // A null giftPurpose shows an em dash, so the left column always has two lines.
            Text(
                text = r.giftPurpose ?: "—",
                fontSize = 11.sp,
                fontStyle = FontStyle.Italic,
                color = Slate600
            )
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End,
        ) {
            Text(
                text = "NET DISBURSED",
                fontSize = 10.sp,
                fontWeight = FontWeight.Black,
                color = Color(0xFF0A2540)
            )
            // Uses resolvedNetDisbursedAmount rather than a raw field, with no null fallback, and
            // gives it the largest type in the row.
            Text(
                text = "₹${currencyFmt.format(r.resolvedNetDisbursedAmount)}",
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                color = Color(0xFF0A2540),
            )
        }
    }
}
