/*
 * Renders one loan as a row with the member's identity on the left and the disbursed amount on the
 * right. Content is an extension on ColumnScope, so it can only be called inside a Column's
 * content lambda. Each nullable loan field falls back to a fixed placeholder, so the row never
 * prints "null".
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

internal class LoanSettlementCardContent(val loan: Loan) {
    @Composable
    fun ColumnScope.Content() {
        // SpaceBetween pushes the two inner columns to opposite edges of the full-width row.
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column {
                Text(
                    text = loan.memberName ?: "Member",
                    color = Navy,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // The id is concatenated as it is; for example, id 42 with a null product name
                // gives "LN-42 • Loan".
                Text(
                    text = "LN-" + loan.id + " • " + (loan.loanProductName ?: "Loan"),
                    color = Color.Gray,
                    fontSize = 12.sp
                )
                // displayMemberCode is preferred, and memberCode is used only when it is null; "-"
                // appears only when both are null.
                Text(
                    text = "Code: " + (loan.displayMemberCode ?: loan.memberCode ?: "-"),
                    color = Color.Gray,
                    fontSize = 12.sp
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = "Disbursed",
                    color = Color.Gray,
                    fontSize = 11.sp
                )
                // toInt truncates rather than rounds, so 1500.75 shows as "₹1500", and a null
                // amount shows "₹0".
                Text(
                    text = "₹" + (loan.disbursedAmount ?: 0.0).toInt(),
                    color = Color.DarkGray,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
