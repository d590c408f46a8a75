/*
 * Turns a row and a details callback into a no-argument click handler for that row.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow

internal fun DailyOperationsRowClick(
    row: DailyOperationsReportRow,
    onViewDetails: (DailyOperationsReportRow) -> Unit
): () -> Unit =
    { onViewDetails(row) }
