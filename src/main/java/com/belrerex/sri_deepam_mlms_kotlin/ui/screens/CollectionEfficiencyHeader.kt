/*
 * Fills a summary card with the number of centre rows and the overall efficiency as a whole
 * percentage, and passes the view-full callback straight through.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.Composable
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow
import kotlin.math.round

internal class CollectionEfficiencyHeader(
    private val rows: List<CollectionEfficiencyRow>,
    private val overallEfficiency: Double,
    private val onViewFull: () -> Unit,
) {

    @Composable
    operator fun invoke() {
        TableHeaderSummaryCard(
            "COLLECTION EFFICIENCY",
            "${rows.size} Centres",
            "Overall Rate",
            "${round(overallEfficiency).toInt()}%",
            onViewFull,
        )
    }
}
