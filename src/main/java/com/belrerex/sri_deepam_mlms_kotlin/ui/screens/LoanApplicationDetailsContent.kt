/*
 * Renders a read-only summary card for a loan application held in a MutableState. A header row
 * pairs the product scheme with the requested amount, and detail rows below it go through
 * LoanDetailRow, with amounts formatted by formatIndianCurrency. Null fields fall back to fixed
 * defaults, and optional amounts appear only when they are positive.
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
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

@Composable
fun ColumnScope.LoanApplicationDetailsContent(state: MutableState<LoanApplication>) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column {
                Text("Product Scheme", color = Color.Gray, fontSize = 11.sp, style = MaterialTheme.typography.bodySmall)
                // A null product name shows the placeholder "Loan Scheme" instead.
                Text(state.value.loanProductName ?: "Loan Scheme", color = Color(0xFF0F172A), fontWeight = FontWeight.Bold, fontSize = 15.sp, style = MaterialTheme.typography.titleMedium)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("Requested Amount", color = Color.Gray, fontSize = 11.sp, style = MaterialTheme.typography.bodySmall)
                // A null requested amount is still shown, formatted as 0.0 rather than hidden.
                Text(formatIndianCurrency(state.value.requestedAmount ?: 0.0), fontWeight = FontWeight.ExtraBold, fontSize = 18.sp, color = Navy, style = MaterialTheme.typography.titleLarge)
            }
        }
        Spacer(Modifier.height(10.dp))
        Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))
        Spacer(Modifier.height(10.dp))
        // Approved takes precedence over recommended: approved 30000.0 hides any recommended
        // figure, while approved 0.0 with recommended 25000.0 shows only the Recommended row. Only
        // this row passes true as the third argument.
        if (state.value.approvedAmount != null && state.value.approvedAmount!! > 0.0) {
            LoanDetailRow("Approved Amount", formatIndianCurrency(state.value.approvedAmount!!), true)
        } else {
            if (state.value.recommendedAmount != null && state.value.recommendedAmount!! > 0.0) {
                LoanDetailRow("Recommended Amount", formatIndianCurrency(state.value.recommendedAmount!!))
            }
        }
        // A null or zero fee omits the row entirely.
        if (state.value.processingFee != null && state.value.processingFee!! > 0.0) {
            LoanDetailRow("Processing Fee", formatIndianCurrency(state.value.processingFee!!))
        }
        // A null count displays as "50 Weeks", and the count is always labelled in weeks.
        LoanDetailRow("Tenor / Installments", "${state.value.installmentCount ?: 50} Weeks")
        LoanDetailRow("Purpose of Loan", state.value.purpose ?: "General Enterprise")
    }
}
