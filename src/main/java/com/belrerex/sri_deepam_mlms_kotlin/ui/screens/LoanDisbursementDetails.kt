/*
 * Renders a read-only summary card for paying out a loan. It shows the member and product, the
 * sanctioned amount, any fee withheld and any gift fund collected, the cash to hand over, and the
 * cash book entries this causes. The class only stores the five values it is built with and reads
 * them during composition, so nothing here computes or changes them; new figures need a new
 * instance. Content is an extension on ColumnScope, so it can only be called inside a Column,
 * where it stacks its own padded Column of label and value rows.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import java.text.DecimalFormat

/**
 * Holds the loan record and four amounts already worked out by the caller. netPayout is shown as
 * given and is not derived here from reqAmount, fee and currentGiftAmt, so callers must keep the
 * three in step. currentGiftAmt is the only nullable amount, and null hides both gift rows.
 */
class LoanDisbursementDetails(
        private val loan: LoanApplication,
        private val fee: Double,
        private val currentGiftAmt: Double?,
        private val reqAmount: Double,
        private val netPayout: Double
) {
        /**
         * Emits the card body by rebuilding the whole tree from the stored fields on each call.
         * Rows appear top to bottom in the order written, and optional rows collapse rather than
         * leaving gaps.
         */
        @Composable
        fun ColumnScope.Content() {
                // spacedBy puts 10 dp between every child, dividers included, so showing or hiding
                // a row changes the card height by that row's height plus one gap.
                Column(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start
                ) {
                        // SpaceBetween pushes the heading to the left edge and the badge to the
                        // right edge of the full width.
                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                        ) {
                                Text(
                                        "LOTUS LENDING",
                                        color = Navy,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.ExtraBold
                                )
                                // The badge background is a fixed light green, whatever
                                // StatusBadgeContent draws for the loan.
                                Surface(
                                        shape = RoundedCornerShape(4.dp),
                                        color = Color(0xFFDCFCE7)
                                ) {
                                        StatusBadgeContent(loan)
                                }
                        }
                        // Dividers split the card into header, member details, amounts and ledger
                        // sections.
                        Divider(
                                thickness = 1.dp,
                                color = Color(0xFFE2E8F0)
                        )

                        // Every detail row follows the same pattern: grey label on the left, value
                        // on the right. Their tops are aligned, so a value that wraps to two lines
                        // stays level with its label.
                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                        ) {
                                Text("Member", color = Color(0xFF64748B), fontSize = 13.sp)
                                // A null member name shows a dash, so this row is always present.
                                Text(
                                        loan.memberName ?: "-",
                                        color = Color(0xFF0F172A),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.SemiBold
                                )
                        }

                        // Falls back to memberCode only when displayMemberCode is null. An empty
                        // or blank displayMemberCode is kept, and the check below then hides the
                        // row without trying memberCode.
                        val code = loan.displayMemberCode ?: loan.memberCode
                        // The row is skipped when both codes are null, or when the chosen code is
                        // empty or only whitespace.
                        if (!code.isNullOrBlank()) {
                                Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                ) {
                                        Text("Member Code", color = Color(0xFF64748B), fontSize = 13.sp)
                                        Text(
                                                code,
                                                color = Color(0xFF334155),
                                                fontSize = 13.sp,
                                                fontWeight = FontWeight.Medium
                                        )
                                }
                        }

                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                        ) {
                                Text("Product", color = Color(0xFF64748B), fontSize = 13.sp)
                                // Like the member name, a missing product name becomes a dash
                                // rather than hiding the row.
                                Text(
                                        loan.loanProductName ?: "-",
                                        color = Color(0xFF334155),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Medium
                                )
                        }
                        Divider(
                                thickness = 1.dp,
                                color = Color(0xFFE2E8F0)
                        )

                        // Sanctioned Amount
                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                        ) {
                                Text(
                                        "Sanctioned Amount",
                                        color = Color(0xFF64748B),
                                        fontSize = 13.sp
                                )
                                // The sanctioned figure is reqAmount, the same value later debited
                                // in the cash book row.
                                Text(
                                        formatIndianCurrency(reqAmount),
                                        color = Color(0xFF0F172A),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold
                                )
                        }

                        // Processing Fee
                        if (fee > 0) {
                                // Shown only for a fee above zero; a zero or negative fee hides
                                // the row. The minus sign is added here as text, so
                                // formatIndianCurrency receives the positive amount.
                                Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                ) {
                                        Text(
                                                "Processing Fee (Deducted)",
                                                color = Color(0xFF64748B),
                                                fontSize = 13.sp
                                        )
                                        Text(
                                                "- ${formatIndianCurrency(fee)}",
                                                color = Color(0xFFDC2626),
                                                fontSize = 13.sp,
                                                fontWeight = FontWeight.Medium
                                        )
                                }
                        }

                        // Gift Amount
                        if (currentGiftAmt != null && currentGiftAmt > 0.0) {
                                // Shown only when a gift amount exists and is above zero. The same
                                // test guards the gift cash book row further down, so both rows
                                // appear or disappear together.
                                Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                ) {
                                        Text(
                                                "Gift Fund (Collected)",
                                                color = Color(0xFF64748B),
                                                fontSize = 13.sp
                                        )
                                        Text(
                                                "+ ${formatIndianCurrency(currentGiftAmt)}",
                                                color = Color(0xFF16A34A),
                                                fontSize = 13.sp,
                                                fontWeight = FontWeight.Bold
                                        )
                                }
                        }

                        // Net Payout
                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                        ) {
                                // The net row centres vertically because its value uses a larger
                                // font than its label.
                                Text(
                                        "Net Cash Handover",
                                        color = Color(0xFF16A34A),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold
                                )
                                // netPayout is printed exactly as passed in. The fee and gift rows
                                // above are shown beside it but are not summed into it here.
                                Text(
                                        formatIndianCurrency(netPayout),
                                        color = Color(0xFF16A34A),
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.ExtraBold
                                )
                        }

                        Divider(
                                thickness = 1.dp,
                                color = Color(0xFFE2E8F0)
                        )

                        // Ledger Impact
                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                        ) {
                                // Ledger rows use a smaller 12 sp font to set them apart from the
                                // payout figures above.
                                Text(
                                        "Cash Book Impact",
                                        color = Color(0xFF64748B),
                                        fontSize = 12.sp
                                )
                                // The debit is the full reqAmount, not netPayout, so the fee is
                                // not subtracted in this entry. The pattern has no decimal places,
                                // so the amount is rounded to a whole number using DecimalFormat's
                                // default HALF_EVEN mode: 2500.5 prints as "2,500" and 2501.5 as
                                // "2,502". The rupee sign and grouping are fixed in this line
                                // rather than going through formatIndianCurrency. A new formatter
                                // is built on each composition, using the default locale's
                                // symbols.
                                Text(
                                        "Debit ₹${DecimalFormat("#,##,##0").format(reqAmount)}",
                                        color = Color(0xFFDC2626),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.SemiBold
                                )
                        }

                        // Repeats the gift test from the Gift Fund row; change both conditions
                        // together to keep the two rows in step.
                        if (currentGiftAmt != null && currentGiftAmt > 0.0) {
                                Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                ) {
                                        Text(
                                                "Gift Cash Book Impact",
                                                color = Color(0xFF64748B),
                                                fontSize = 12.sp
                                        )
                                        // The gift credit uses the same whole-rupee rounding as
                                        // the debit above, so 199.5 shows as "200".
                                        Text(
                                                "Credit ₹${DecimalFormat("#,##,##0").format(currentGiftAmt)}",
                                                color = Color(0xFF16A34A),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.SemiBold
                                        )
                                }
                        }
                }
        }
}
