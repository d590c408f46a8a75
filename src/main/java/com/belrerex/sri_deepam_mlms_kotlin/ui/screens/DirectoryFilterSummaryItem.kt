/*
 * Renders the member directory's strip of applied filters: a label, one chip for each of centre,
 * group or status when it is not at its default, and a red Clear all link. Each filter arrives as
 * a pair of MutableState holders, an applied value that decides which chips appear and a temporary
 * copy. Every click target is a separate action object built from those holders.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

// Scrollable row of the active filters as removable chips, followed by a "Clear all" action.
@Composable
internal fun LazyItemScope.DirectoryFilterSummaryItem(
    appliedFilterCentre: MutableState<String>,
    tempFilterCentre: MutableState<String>,
    appliedFilterGroup: MutableState<String>,
    tempFilterGroup: MutableState<String>,
    appliedFilterStatus: MutableState<String>,
    tempFilterStatus: MutableState<String>,
    appliedFilterAge: MutableState<String>,
    tempFilterAge: MutableState<String>,
) {
        // horizontalScroll lets the row run past the screen width when several chips are shown,
        // instead of wrapping or clipping them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Filtered by:", color = Slate500, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            // A chip appears only when the applied centre differs from this exact sentinel text:
            // "All Centres" hides it, and any other string, such as a centre name, shows it, so
            // the sentinel must match the default used wherever the filter is set.
            if (appliedFilterCentre.value != "All Centres") {
                // The chip's click action receives both the applied and the temporary centre
                // holders.
                Surface(
                    onClick = ClearCentreFilter(appliedFilterCentre, tempFilterCentre),
                    shape = RoundedCornerShape(50),
                    color = Color(0xFFEFF6FF),
                    border = BorderStroke(1.dp, Color(0xFFBFDBFE)),
                ) {
                    CentreFilterChipContent(appliedFilterCentre)
                }
            }
            // The same sentinel rule applies here with "All Groups".
            if (appliedFilterGroup.value != "All Groups") {
                Surface(
                    onClick = ClearGroupFilter(appliedFilterGroup, tempFilterGroup),
                    shape = RoundedCornerShape(50),
                    color = Color(0xFFEFF6FF),
                    border = BorderStroke(1.dp, Color(0xFFBFDBFE)),
                ) {
                    GroupFilterChipContent(appliedFilterGroup)
                }
            }
            // The same rule applies with "All Statuses"; age gets no chip in this row, though
            // Clear all below still receives its holders.
            if (appliedFilterStatus.value != "All Statuses") {
                Surface(
                    onClick = ClearStatusFilter(appliedFilterStatus, tempFilterStatus),
                    shape = RoundedCornerShape(50),
                    color = Color(0xFFEFF6FF),
                    border = BorderStroke(1.dp, Color(0xFFBFDBFE)),
                ) {
                    StatusFilterChipContent(appliedFilterStatus)
                }
            }
            // Clear all is drawn every time, even when no chip is showing, and is handed all eight
            // holders, including the age pair that no chip covers.
            Text(
                "Clear all",
                color = Color(0xFFDC2626),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clickable(
                        onClick = ClearAllMemberFilters(
                            appliedFilterCentre = appliedFilterCentre,
                            appliedFilterGroup = appliedFilterGroup,
                            appliedFilterStatus = appliedFilterStatus,
                            appliedFilterAge = appliedFilterAge,
                            tempFilterCentre = tempFilterCentre,
                            tempFilterGroup = tempFilterGroup,
                            tempFilterStatus = tempFilterStatus,
                            tempFilterAge = tempFilterAge,
                        )
                    )
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            )
        }
}
