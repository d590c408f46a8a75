/*
 * Renders the daily operations filter panel as a padded column with a header and Reset link, a
 * branch picker, a date field and a full-width apply button. The composable holds no filter values
 * of its own. The branch name and report date come in from the caller, and every user action goes
 * back out through the four callbacks. As a result, a new selection only appears once the caller
 * recomposes with updated values. The only local state is whether the branch menu is open.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate800
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

/**
 * Declared on ColumnScope so it is called from inside a caller's column. The context parameter is
 * not used directly here; it is only handed to the date click handler.
 */
@Composable
internal fun ColumnScope.DailyOperationsFiltersContent(
    displayBranchName: String,
    branches: List<Branch>,
    reportDate: String,
    context: Context,
    onBranchChange: (Long) -> Unit,
    onDateChange: (String) -> Unit,
    onResetFilters: () -> Unit,
    onApplyFilters: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween places the title at the left edge and the Reset link at the right edge of
        // the header row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Filters", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Slate800)
            // Tapping Reset only invokes onResetFilters; restoring the branch and date is left to
            // the caller. The padding after clickable enlarges the tap target.
            Text(
                "Reset",
                fontSize = 12.sp,
                color = Color(0xFF2563EB),
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clickable { onResetFilters() }
                    .padding(4.dp),
            )
        }

        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("BRANCH", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Slate500, letterSpacing = 0.5.sp)
            // Remembered so the open or closed flag survives recompositions triggered by the
            // caller's state; it starts closed.
            var branchMenuExpanded by remember { mutableStateOf(false) }
            // The Box makes the branch Surface the anchor, so the DropdownMenu opens at that
            // field.
            Box {
                Surface(
                    onClick = { branchMenuExpanded = true },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Slate200),
                ) {
                    Text(
                        displayBranchName,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        fontSize = 14.sp,
                        color = Slate800,
                    )
                }
                DropdownMenu(
                    expanded = branchMenuExpanded,
                    onDismissRequest = { branchMenuExpanded = false },
                    modifier = Modifier.background(Color.White),
                ) {
                    // Adds one item per branch, in list order, so an empty list opens a menu with
                    // no items. Choosing an item converts the id with toLong before calling
                    // onBranchChange, so an id of 7 is passed as 7L. It then closes the menu.
                    branches.forEach { branch ->
                        DropdownMenuItem(
                            text = { Text(branch.name) },
                            onClick = {
                                onBranchChange(branch.id.toLong())
                                branchMenuExpanded = false
                            },
                        )
                    }
                }
            }
        }

        Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            Text("DATE", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Slate500, letterSpacing = 0.5.sp)
            // The raw reportDate is kept for the click handler, while only its formatted form is
            // shown.
            val displayDate = formatIsoToDisplayDate(reportDate)
            // DailyOperationsDateClick runs during composition, and the lambda it returns becomes
            // the click action. That lambda is built from the current reportDate, context and
            // onDateChange.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = DailyOperationsDateClick(reportDate, context, onDateChange)),
                shape = RoundedCornerShape(8.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Slate200),
            ) {
                DailyOperationsDateLabel(displayDate)
            }
        }

        // Branch and date callbacks fire as soon as each value changes. This button is the only
        // place onApplyFilters is called.
        Button(
            onClick = onApplyFilters,
            modifier = Modifier
                .fillMaxWidth()
                .height(42.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Brand900),
        ) {
            DailyOperationsApplyChartContent()
        }
    }
}
