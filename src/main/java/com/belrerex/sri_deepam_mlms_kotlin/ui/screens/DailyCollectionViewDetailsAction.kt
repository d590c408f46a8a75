/*
 * Ties one row to the onViewDetails callback, so calling this no-argument action runs
 * onViewDetails with the stored row.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow

private class DailyCollectionViewDetailsAction(
    private val onViewDetails: (DailyDetailedCollectionReportRow) -> Unit,
    private val row: DailyDetailedCollectionReportRow,
) : () -> Unit {
    override operator fun invoke() = onViewDetails(row)
}
