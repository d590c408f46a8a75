/*
 * Renders one loan disbursement report row as a clickable card. It picks the row by index, formats
 * its date, builds a voucher number when none is stored, and hands these to
 * DisbursementReportCardContent. Tapping the card passes the row to onViewDetails.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200

@Composable
internal fun LazyItemScope.DisbursementReportItem(
    items: List<LoanDisbursementReportRow>,
    onViewDetails: (LoanDisbursementReportRow) -> Unit,
    currencyFmt: DecimalFormat,
    index: Int,
) {
        // index must lie within items, or this lookup throws.
        val row = items[index]
                    // Shows the date part of disbursedAt as dd/MM/yy, or "-" when missing
                    val dateDisplay = remember(row.disbursedAt) {
                        // Keeps only the first ten characters, the yyyy-MM-dd part of a longer
                        // timestamp. The remember block recomputes only when disbursedAt changes.
                        val raw = row.disbursedAt?.take(10).orEmpty()
                        if (raw.isBlank()) "-" else {
                            val parts = raw.split("-")
                            // Only a value with exactly three dash-separated parts is reordered to
                            // day/month/year; anything else is shown unchanged.
                            if (parts.size == 3) {
                                // A four-character year is cut to its last two digits; other
                                // lengths are kept as they are.
                                val y = parts[0].let { if (it.length == 4) it.substring(2) else it }
                                "${parts[2]}/${parts[1]}/$y"
                            } else raw
                        }
                    }
                    // With no stored voucher, "LN-0042" becomes "DV-2026-0042", because every
                    // "LN-" in displayLoanId is removed.
                    val voucher = row.voucherNumber ?: "DV-2026-${row.displayLoanId.replace("LN-", "")}"
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onViewDetails(row) },
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                        border = BorderStroke(1.dp, Slate200),
                    ) {
                        // The content gets the date and voucher already formatted, so it does no
                        // parsing of its own.
                        DisbursementReportCardContent(
                            dateDisplay = dateDisplay,
                            voucherNumber = voucher,
                            row = row,
                            currencyFmt = currencyFmt,
                        )
                    }
}
