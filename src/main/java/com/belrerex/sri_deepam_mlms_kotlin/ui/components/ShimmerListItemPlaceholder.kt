/*
 * Lays out a loading placeholder shaped like a list row: a 46dp circle, three stacked bars of
 * differing widths, and a rounded 64x24dp bar, inside a full-width row padded 14dp.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The ColumnScope receiver means this can only be invoked from a Column's content, though the body
 * uses nothing from that scope.
 */
internal val ShimmerListItemPlaceholder: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ShimmerCircle(diameter = 46.dp)
        Spacer(Modifier.width(12.dp))

        // weight(1f) gives this column all width left after the circle, spacers and trailing bar,
        // so the trailing bar sits at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            ShimmerBox(height = 14.dp, width = 140.dp)
            Spacer(Modifier.height(6.dp))
            ShimmerBox(height = 11.dp, width = 100.dp)
            Spacer(Modifier.height(6.dp))
            ShimmerBox(height = 10.dp, width = 160.dp)
        }

        Spacer(Modifier.width(8.dp))
        ShimmerBox(height = 24.dp, width = 64.dp, radius = 12.dp)
    }
}
