/*
 * Picks one row from the list by index, chooses a badge colour pair from its efficiency, and wraps
 * the shared card content in a bordered, rounded card. The list, formatter and details callback
 * are fixed at construction, so each call varies only the index. The row, its efficiency and the
 * chosen colours are all handed down to CollectionEfficiencyCardContent.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.CardBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DangerBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DangerRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessGreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.WarningAmber
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.WarningBg
import java.text.DecimalFormat

/**
 * Renders the row at the given index as a card with an efficiency badge.
 */
internal class CollectionEfficiencyRowItem(
    private val items: List<CollectionEfficiencyRow>,
    private val currencyFmt: DecimalFormat,
    private val onViewDetails: (CollectionEfficiencyRow) -> Unit,
) {

    @Composable
    operator fun invoke(index: Int) {
        // This throws IndexOutOfBoundsException if index is outside 0 until items.size, so callers
        // must pass a valid index.
        val r = items[index]
        val eff = r.efficiency
        // Badge colours by efficiency band: >= 95 good, >= 80 warning, otherwise poor
        val (effColor, effBg) = when {
            // Branch order matters because the higher threshold is tested first: 97.0 and 95.0 are
            // green, 94.9 and 80.0 are amber, and 79.9 is red.
            eff >= 95.0 -> SuccessGreen to SuccessBg
            // A NaN efficiency fails both comparisons and so falls into the red band.
            eff >= 80.0 -> WarningAmber to WarningBg
            else -> DangerRed to DangerBg
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape    = RoundedCornerShape(10.dp),
            colors   = CardDefaults.cardColors(containerColor = CardBg),
            border   = BorderStroke(1.dp, BorderColor),
        ) {
            CollectionEfficiencyCardContent(
                eff = eff,
                effColor = effColor,
                effBg = effBg,
                row = r,
                currencyFmt = currencyFmt,
                onViewDetails = onViewDetails,
            )
        }
    }
}
