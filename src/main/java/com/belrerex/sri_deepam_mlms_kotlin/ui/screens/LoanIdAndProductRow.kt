/*
 * Lays out a header strip for one loan disbursement row, with a labelled loan ID on the left and a
 * labelled product name on the right. Each side is a column with a small caption above a bolder
 * value read directly from the row.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate800

@Composable
internal fun LoanIdAndProductRow(row: LoanDisbursementReportRow) {
    // SpaceBetween with full width pushes the two columns to opposite edges, leaving any spare
    // space between them.
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        Column(horizontalAlignment = Alignment.Start) {
            Text(
                "LOAN ID",
                color = Slate400,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp,
            )
            Text(
                row.displayLoanId,
                color = Slate800,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // End alignment right-aligns caption and value, mirroring the loan ID side.
        Column(horizontalAlignment = Alignment.End) {
            Text(
                "PRODUCT",
                color = Slate400,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp,
            )
            // This value takes a literal ARGB color rather than a theme constant, and with no
            // maxLines set a long product name can wrap.
            Text(
                row.resolvedProductName,
                color = Color(0xFF0A2540),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
