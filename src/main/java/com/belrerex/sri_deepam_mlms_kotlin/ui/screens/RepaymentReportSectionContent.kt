/*
 * Draws the repayment report's filter panel: a search box, a horizontally scrolling chip row, a
 * divider and an action bar with a filter-sheet toggle, a Reset link and a Generate Report button.
 * Every filter value lives in a MutableState holder passed in by the caller, so this code only
 * reads and writes those holders and shares them with SearchField and FilterChips. Generate Report
 * signals a new report by incrementing refreshVersion, while Reset clears filters without touching
 * that counter.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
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

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

/**
 * Declared as a ColumnScope extension, so it can only be called from inside a Column's content.
 */
@Composable
internal fun ColumnScope.RepaymentReportSectionContent(
    divisionId: MutableState<Int?>,
    branchId: MutableState<Long?>,
    centreId: MutableState<Long?>,
    groupId: MutableState<Long?>,
    fromDate: MutableState<String>,
    endDate: MutableState<String>,
    selectedStatus: MutableState<String>,
    query: MutableState<String>,
    showFilterSheet: MutableState<Boolean>,
    branches: MutableState<List<Branch>>,
    refreshVersion: MutableState<Int>
) {
    // The 10dp spacing applies between the four children in order: search surface, chip row,
    // divider and action bar.
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = RepaySlate50,
            border = BorderStroke(1.dp, RepaySlate200),
            modifier = Modifier.fillMaxWidth()
        ) {
            // SearchField gets the query holder itself, so typing writes straight into the same
            // state that Reset clears.
            SearchField(query = query)
        }

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The LazyRow content block is a LazyListScope, so FilterChips adds its chips as lazy
            // items there. Division and the two dates are not passed in, so the chip row does not
            // edit them.
            FilterChips(
                branchId = branchId,
                centreId = centreId,
                groupId = groupId,
                branches = branches,
                selectedStatus = selectedStatus
            )
        }

        androidx.compose.material3.Divider(color = RepaySlate100, thickness = 1.dp)

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A tap only sets showFilterSheet to true, and nothing here sets it back to false.
            // Fill and border both turn navy while the flag is true, so the button shows as active
            // while it holds.
            Surface(
                onClick = { showFilterSheet.value = true },
                shape = RoundedCornerShape(12.dp),
                color = if (showFilterSheet.value) RepayBrandNavy else Color.White,
                border = BorderStroke(1.dp, if (showFilterSheet.value) RepayBrandNavy else RepaySlate200),
                shadowElevation = 1.dp,
                modifier = Modifier.size(40.dp)
            ) {
                // The icon gets the same flag that picks the surface colour, which keeps icon and
                // background in step.
                FilterIcon(active = showFilterSheet.value)
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Padding comes after clickable in the chain, so the padded area is part of the
                // touch target and not just the text glyphs.
                Text(
                    text = "Reset",
                    color = RepaySlate500,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .clickable {
                            // Reset restores every filter to its default: no division, branch,
                            // centre or group, empty dates, status "All" and an empty query. It
                            // leaves refreshVersion alone, so no report is generated until
                            // Generate Report is tapped.
                            divisionId.value = null
                            // Clearing branch, centre and group together keeps a child id from
                            // surviving after its parent selection is gone.
                            branchId.value = null
                            centreId.value = null
                            groupId.value = null
                            fromDate.value = ""
                            endDate.value = ""
                            selectedStatus.value = "All"
                            query.value = ""
                        }
                        .padding(horizontal = 8.dp, vertical = 6.dp)
                )

                // Incrementing gives a new value on every tap, for example 3 becomes 4, so
                // repeated taps with unchanged filters still change the state.
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = RepayBrandNavy,
                    modifier = Modifier.clickable { refreshVersion.value += 1 }
                ) {
                    androidx.compose.material3.Text(
                        text = "Generate Report",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp)
                    )
                }
            }
        }
    }
}
