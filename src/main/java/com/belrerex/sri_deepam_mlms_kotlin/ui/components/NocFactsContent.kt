/*
 * Shows a certificate's details as a padded column of label and value rows spaced 8 dp apart. The
 * rupee amount is formatted with the DecimalFormat the caller passes in.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.NocCertificateDetails
import java.text.DecimalFormat

internal class NocFactsContent(
    private val details: NocCertificateDetails,
    private val currencyFmt: DecimalFormat
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            NocFactRow(label = "Member Name", value = details.memberName)
            NocFactRow(label = "Member Code", value = details.memberCode)
            // The relation row appears only when the name is non-null and not blank, so null,
            // empty or whitespace-only values drop the row. isNullOrBlank also lets the next line
            // pass the value as a non-null String.
            if (!details.spouseOrFatherName.isNullOrBlank()) {
                NocFactRow(label = "Relation Name", value = details.spouseOrFatherName)
            }
            NocFactRow(label = "Branch", value = details.branchName)
            NocFactRow(label = "Loan Account", value = details.loanCode)
            NocFactRow(label = "Loan Product", value = details.loanProduct)
            // The caller's pattern sets grouping and decimals. For example, with "#,##0.00",
            // 150000 shows as ₹150,000.00.
            NocFactRow(label = "Principal Disbursed", value = "₹${currencyFmt.format(details.disbursedAmount)}")
            NocFactRow(label = "Date of Closure", value = details.closedDate)
            // This text is fixed and not read from details, so every instance shows a zero
            // balance.
            NocFactRow(label = "Outstanding Balance", value = "₹0.00 (Fully Settled)")
        }
    }
}
