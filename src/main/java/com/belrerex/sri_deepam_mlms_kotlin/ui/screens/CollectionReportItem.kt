/*
 * Draws a two-part toggle inside a bordered rounded surface, one half for each view mode, and
 * highlights the half whose mode string equals viewMode. The class keeps no state of its own. The
 * caller supplies the current mode and a callback. Each half's click handler is built from that
 * callback by ViewCentreWiseAction or ViewMemberWiseAction. It is remembered per callback, so a
 * new handler is built only when a different callback arrives. A viewMode other than "centre_wise"
 * or "member_wise" leaves both halves transparent and without shadow.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200

internal class CollectionReportItem(
    private val viewMode: String,
    private val onViewModeChange: (String) -> Unit
) {
    @Composable
    operator fun invoke() {
        // The outer surface has zero elevation, so only the Slate100 fill and the 1dp Slate200
        // border mark the toggle's edge.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Slate100,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(1.dp, Slate200)
        ) {
            // Both children use weight(1f), so each half gets an equal share of the width left
            // after the 4dp padding and the 4dp gap.
            Row(
                modifier = Modifier.padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Centre-Wise
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            onClick = remember(onViewModeChange) { ViewCentreWiseAction(onViewModeChange) }
                        ),
                    shape = RoundedCornerShape(8.dp),
                    color = if (viewMode == "centre_wise") Color.White else Color.Transparent,
                    tonalElevation = 0.dp,
                    shadowElevation = if (viewMode == "centre_wise") 1.dp else 0.dp
                ) {
                    // The selected flag uses the same comparison that picks the white fill and 1dp
                    // shadow, so label and background stay in step.
                    CentreWiseLabel(viewMode == "centre_wise")()
                }

                // Member-Wise
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            onClick = remember(onViewModeChange) { ViewMemberWiseAction(onViewModeChange) }
                        ),
                    shape = RoundedCornerShape(8.dp),
                    color = if (viewMode == "member_wise") Color.White else Color.Transparent,
                    tonalElevation = 0.dp,
                    shadowElevation = if (viewMode == "member_wise") 1.dp else 0.dp
                ) {
                    // Each half tests viewMode on its own rather than in an if/else, so an unknown
                    // mode selects neither half.
                    MemberWiseLabel(viewMode == "member_wise")()
                }
            }
        }
    }

}
