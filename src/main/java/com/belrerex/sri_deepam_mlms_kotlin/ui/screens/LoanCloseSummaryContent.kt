/*
 * Renders a loan-close summary from a LoanCloseResponse inside a padded, evenly spaced column. The
 * settlement amount is always shown. The pre-closure charge and the waiver appear only when
 * positive. The column ends with a fixed status line, and null amounts count as zero.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanCloseResponse

/**
 * Card content summarising a loan close: settlement amount, optional
 * pre-closure charge and waiver, and the CLOSED status.
 */
@Composable
internal fun ColumnScope.LoanCloseSummaryContent(
    loanCloseResponse: LoanCloseResponse
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A null settlement prints as ₹0.00, and amounts are formatted to two decimals, so 1234.5
        // becomes ₹1234.50.
        Text(
            text = "Settlement Amount: \u20b9${"%.2f".format(loanCloseResponse.settlementAmount ?: 0.0)}",
            color = Color(0xFF15803D),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // A null or zero charge hides this line entirely instead of showing ₹0.00.
        if ((loanCloseResponse.preClosureChargePaid ?: 0.0) > 0.0)
            Text(
                text = "Pre-closure Charge: \u20b9${"%.2f".format(loanCloseResponse.preClosureChargePaid ?: 0.0)}",
                color = Color(0xFF166534),
                fontSize = 12.sp
            )
        // The waiver follows the same rule and prints with a minus before the rupee sign, so 250.0
        // shows as -₹250.00.
        if ((loanCloseResponse.waiverAmount ?: 0.0) > 0.0)
            Text(
                text = "Waiver / Discount: -\u20b9${"%.2f".format(loanCloseResponse.waiverAmount ?: 0.0)}",
                color = Color(0xFF166534),
                fontSize = 12.sp
            )
        // This status is fixed text and is not read from the response.
        Text(
            text = "Status: CLOSED",
            color = Color(0xFF15803D),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
