package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow
import kotlin.math.round

/**
 * Header card for the efficiency list, showing the centre count taken from rows.size and the
 * overall rate rounded to a whole percent.
 */
private class CollectionEfficiencyHeader(
    private val rows: List<CollectionEfficiencyRow>,
    private val overallEfficiency: Double,
    private val onViewFull: () -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // round() gives half-up to even per kotlin.math, so 84.5 shows as "84%" and 85.5 as "86%";
        // NaN input would make toInt() yield 0.
        TableHeaderSummaryCard(
            "COLLECTION EFFICIENCY",
            "${rows.size} Centres",
            "Overall Rate",
            "${round(overallEfficiency).toInt()}%",
            onViewFull,
        )
    }
}
