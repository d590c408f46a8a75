/*
 * Adds one lazy-list item per report row, each drawn by MasterLoanCardItem with its position, the
 * row and the shared currency formatter. Both click lambdas are remembered per callback and row,
 * so recompositions reuse them.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow
import java.text.DecimalFormat

internal fun LazyListScope.membersReportItems(
    rows: List<MasterReportRow>,
    currencyFmt: DecimalFormat,
    onMemberClick: (MasterReportRow) -> Unit,
    onViewDetails: (MasterReportRow) -> Unit
) {
    // No key is given, so items are identified by position.
    items(rows.size) { index ->
        val row = rows[index]
        MasterLoanCardItem(
            index = index,
            row = row,
            currencyFmt = currencyFmt,
            onClick = remember(onMemberClick, row) { { onMemberClick(row) } },
            onViewDetails = remember(onViewDetails, row) { { onViewDetails(row) } }
        )
    }
}
