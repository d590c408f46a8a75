/*
 * Renders one clickable card for a row of the daily detailed collection report, inside a lazy list
 * item scope. The class holds the row list, a click callback, the report date and a currency
 * formatter. `invoke` reads `items[index]` directly, so the index must lie within the list. It
 * works out a total amount and a badge time string, then passes both, with the row and formatter,
 * to `DailyCollectionCardContent`.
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200

class DailyCollectionsItem(
    private val items: List<DailyDetailedCollectionReportRow>,
    private val onViewDetails: (DailyDetailedCollectionReportRow) -> Unit,
    private val reportDate: String,
    private val currencyFmt: DecimalFormat,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val row = items[index]
        // A missing `totalAmount` falls back to `amount` plus `savingsDepositAmount`, with nulls
        // counted as zero. For example, amount 500 and savings 100 give 600.
        val totalAmount = row.totalAmount ?: ((row.amount ?: 0.0) + (row.savingsDepositAmount ?: 0.0))
        // Rows without a collection time show the report date instead.
        val timeStr = remember(row.collectedAt) {
            val collectedAt = row.collectedAt
            if (collectedAt.isNullOrBlank()) {
                formatIsoToBadgeDate(reportDate)
            } else {
                val clean = collectedAt.replace("T", " ")
                // After `T` becomes a space, characters 0–9 are formatted as the date and
                // characters 11–15 give hour:minute. Shorter strings are shown as received, `T`
                // included.
                if (clean.length >= 16) {
                    "${formatIsoToBadgeDate(clean.substring(0, 10))} ${clean.substring(11, 16)}"
                } else collectedAt
            }
        }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(onViewDetails, row) {
                        { onViewDetails(row) }
                    },
                ),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(1.dp, Slate200),
        ) {
            DailyCollectionCardContent(
                timeStr,
                row,
                currencyFmt,
                totalAmount,
            )
        }
    }
}
