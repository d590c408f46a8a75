/*
 * Renders the read-only detail view for one daily detailed collection report row inside a dialog.
 * The caller supplies the row, a currency formatter, an already computed total and a dismiss
 * callback, and nothing is computed or stored here. The content is a scrolling column: a header
 * with the member name and code beside a close icon, a divider, one labelled line per field
 * through DetailItem, and a full-width Close button. The icon and the button both call the same
 * onDismiss, so the caller owns closing the dialog.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

@Composable
internal fun DetailedCollectionDetailDialogContent(
    row: DailyDetailedCollectionReportRow,
    currencyFmt: DecimalFormat,
    totalAmt: Double,
    onDismiss: () -> Unit
) {
    // Vertical scrolling keeps all sixteen or seventeen labelled lines reachable when the dialog
    // is shorter than its content, and rememberScrollState keeps the offset across recompositions.
    Column(
        modifier = Modifier
            .padding(20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = row.memberName ?: "Member Collection",
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The header code prefers displayMemberCode, then memberCode, then a placeholder;
                // the Member Code line below uses the same order but ends in a dash.
                Text(
                    text = row.displayMemberCode ?: row.memberCode ?: "Member Code",
                    color = TextSecondary,
                    fontSize = 12.sp
                )
            }
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, "Close", tint = TextSecondary)
            }
        }

        Divider(color = BorderColor)

        DetailItem("Receipt Number", row.receiptNumber ?: "-")
        DetailItem("Date & Time", formatCollectionDate(row.collectedAt))
        DetailItem("Branch", row.branchName ?: "-")
        DetailItem("Centre", row.centreName ?: "-")
        // A missing group number shows as Group 1 rather than a dash, and the installment number
        // below falls back to 1 the same way.
        DetailItem("Group Number", "Group ${row.groupNumber ?: 1}")
        DetailItem("Member Name", row.memberName ?: "-")
        DetailItem("Member Code", row.displayMemberCode ?: row.memberCode ?: "-")
        DetailItem("Loan ID", row.displayLoanCode ?: "-")
        DetailItem("Installment Number", "Inst #${row.installmentNumber ?: 1}")
        // Null amounts are formatted as 0.0 rather than hidden, so each amount line always appears
        // with the rupee sign.
        DetailItem("Due Amount", "₹${currencyFmt.format(row.amount ?: 0.0)}")
        DetailItem("Savings Deposit", "₹${currencyFmt.format(row.savingsDepositAmount ?: 0.0)}")
        DetailItem("Previous Due", "₹${currencyFmt.format(row.overdueAmount ?: 0.0)}")
        // totalAmt is printed as passed in, not summed here from the three amounts above, so it
        // can differ from their sum if the caller derives it another way.
        DetailItem("Total Amount", "₹${currencyFmt.format(totalAmt)}")
        // A missing method or status shows CASH or PAID, so a null status reads the same as a paid
        // one.
        DetailItem("Collection Method", row.collectionMethod ?: "CASH")
        DetailItem("Status", row.status ?: "PAID")
        DetailItem("Collected By", row.collectedByName ?: "-")
        // Verified By is the only optional line; it is left out entirely when the username is
        // null, empty or whitespace.
        if (!row.verifiedByUsername.isNullOrBlank()) {
            DetailItem("Verified By", row.verifiedByUsername)
        }

        Spacer(Modifier.height(8.dp))
        Button(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary)
        ) { Text("Close") }
    }
}
