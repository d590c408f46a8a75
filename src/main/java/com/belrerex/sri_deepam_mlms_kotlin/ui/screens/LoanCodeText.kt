/*
 * Shows a row's loan code as a small semi-bold label. When the row has no display code, it builds
 * a code from loanId.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate700

@Composable
internal fun LoanCodeText(row: DailyDetailedCollectionReportRow) {
    // The text is chosen in this order: displayLoanCode if it is non-null, otherwise "LN-" plus
    // loanId, otherwise "LN-000". For example, a null display code with loanId 42 gives "LN-42".
    Text(
        text       = row.displayLoanCode ?: "LN-${row.loanId ?: "000"}",
        fontSize   = 10.sp,
        color      = Slate700,
        fontWeight = FontWeight.SemiBold,
        modifier   = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
