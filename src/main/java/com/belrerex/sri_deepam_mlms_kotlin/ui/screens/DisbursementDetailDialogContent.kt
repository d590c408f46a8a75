/*
 * Builds the scrollable body of a dialog that shows one loan disbursement row. The header shows
 * the member name and a loan or member code, and the body shows labelled detail rows for the
 * member, loan and branch, then the money breakdown and the disbursement metadata. All money
 * values go through the caller's DecimalFormat and get a rupee prefix. Both the header close icon
 * and the bottom Close button call the same onDismiss, so the caller decides how the dialog is
 * hidden.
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

@Composable
internal fun DisbursementDetailDialogContent(
    loan: LoanDisbursementReportRow,
    currencyFmt: DecimalFormat,
    onDismiss: () -> Unit
) {
    // The vertical scroll lets the full list of rows fit in a dialog of limited height, and the
    // 12dp spacing applies between every child, including the header row and the divider.
    Column(
        modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                // When memberName is null the title falls back to the generic heading, while the
                // Member Name row further down shows "-".
                Text(
                    loan.memberName ?: "Disbursement Details",
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The subtitle tries the loan code first, then the member code, then "-", so a row
                // with only a member code still shows something here.
                Text(
                    loan.displayLoanCode ?: loan.displayMemberCode ?: "-",
                    color = TextSecondary,
                    fontSize = 12.sp
                )
            }
            IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, null, tint = TextSecondary) }
        }

        Divider(color = BorderColor)

        // Details
        DetailItem("Member Name", loan.memberName ?: "-")
        DetailItem("Member Code", loan.displayMemberId)
        DetailItem("Loan ID", loan.displayLoanId)
        DetailItem("Product", loan.resolvedProductName)
        DetailItem("Branch", loan.branchName ?: "-")
        DetailItem("Centre", loan.centreName ?: "-")

        // Amount Breakdown
        DetailItem("Gross Loan Amount", "₹${currencyFmt.format(loan.resolvedDisbursedAmount)}")
        // Null amounts are formatted as 0.0, so a missing fee looks the same as a fee of zero, for
        // example "₹" plus the format of 0.0.
        DetailItem("Processing Fee", "₹${currencyFmt.format(loan.processingFeeCollected ?: 0.0)}")
        DetailItem("Gift Amount", "₹${currencyFmt.format(loan.giftAmount ?: 0.0)}")
        // The Gift Purpose row only appears for a non-blank purpose, and the !! depends on that
        // check just before it.
        if (!loan.giftPurpose.isNullOrBlank()) DetailItem("Gift Purpose", loan.giftPurpose!!)
        DetailItem("Insurance Amount", "₹${currencyFmt.format(loan.insuranceAmountCollected ?: 0.0)}")
        // The net figure is read from the model as is and is not worked out here from the gross
        // amount minus the amounts above.
        DetailItem("Net Disbursed Amount", "₹${currencyFmt.format(loan.resolvedNetDisbursedAmount)}")

        // Meta
        DetailItem("Disbursement Date", loan.disbursedAt?.take(10) ?: "-")
        DetailItem("Disbursed By", loan.resolvedDisbursedBy)
        // As with the gift purpose, the voucher row is left out entirely when the value is null or
        // blank.
        if (!loan.voucherNumber.isNullOrBlank()) DetailItem("Voucher Number", loan.voucherNumber!!)

        // This spacer adds 8dp on top of the column's 12dp spacing before the button.
        Spacer(Modifier.height(8.dp))
        Button(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary)
        ) {
            Text("Close")
        }
    }
}
