/*
 * Draws a filter card with a branch dropdown, a period dropdown, a date field that opens a picker,
 * a Reset link and an Apply button. Every value shown comes in as a parameter, and every choice
 * goes straight back out through a callback. The only state kept here is whether each dropdown is
 * open. Labels change only after the caller passes in new values on the next recomposition. Apply
 * and Reset just invoke the caller's lambdas, so any change in filtering comes from the caller.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand600
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200

/**
 * The branch label is shown exactly as passed in and is not looked up in branches. filterFromDate
 * is the ISO-form string that both the display formatter and the date picker receive. context is
 * used only to open the picker.
 */
@Composable
internal fun CreditDebitContent(
    onApplyFilters: () -> Unit,
    onResetFilters: () -> Unit,
    displayBranchName: String,
    onBranchChange: (Long) -> Unit,
    branches: List<Branch>,
    selectedPeriod: String,
    onPeriodChange: (String) -> Unit,
    filterFromDate: String,
    context: Context,
    onDateChange: (String, String) -> Unit,
) {
    // The outer padding is 16dp, and the Filters header, branch block, period/date row and Apply
    // button are spaced 14dp apart.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Filters", color = Brand900, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            // clickable comes before padding, so the 4dp padding sits inside the tappable area and
            // the Reset target is a little larger than its text.
            Text(
                "Reset",
                color = Brand600,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clickable(onClick = onResetFilters)
                    .padding(4.dp),
            )
        }

        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                "BRANCH",
                color = Slate500,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp,
            )
            // This flag is remembered at this position in the composition, so it survives
            // recompositions caused by new parameter values. It goes back to closed if this
            // content leaves the composition.
            var branchMenuExpanded by remember { mutableStateOf(false) }
            // The Box anchors the DropdownMenu to the field, so the menu opens against the Surface
            // rather than the whole column.
            Box {
                Surface(
                    onClick = { branchMenuExpanded = true },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFF8FAFC),
                    border = BorderStroke(1.dp, Slate200),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the name all the width left after the arrow, which
                        // keeps the arrow at the right edge even for long branch names.
                        Text(
                            text = displayBranchName,
                            modifier = Modifier.weight(1f),
                            color = Slate900,
                            fontSize = 13.sp,
                        )
                        Text("▼", color = Slate500, fontSize = 10.sp)
                    }
                }
                DropdownMenu(
                    expanded = branchMenuExpanded,
                    onDismissRequest = { branchMenuExpanded = false },
                    modifier = Modifier.background(Color.White),
                ) {
                    // Each branch becomes one menu item, and branch.id is widened with toLong
                    // before it reaches onBranchChange. If branches is empty, the menu still opens
                    // but has no items. The menu closes after the callback has run.
                    branches.forEach { branch ->
                        DropdownMenuItem(
                            text = { Text(branch.name, fontSize = 13.sp, color = Slate900) },
                            onClick = {
                                onBranchChange(branch.id.toLong())
                                branchMenuExpanded = false
                            },
                        )
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    "PERIOD",
                    color = Slate500,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.5.sp,
                )
                var periodMenuExpanded by remember { mutableStateOf(false) }
                // Any key not listed, including "today" and an empty string, shows as "Today". For
                // example, "quarter" would display "Today". These keys must stay in step with the
                // values offered in the menu below.
                val periodLabel = when (selectedPeriod) {
                    "yesterday" -> "Yesterday"
                    "month" -> "This Month"
                    "week" -> "This Week"
                    "custom" -> "Custom Dates"
                    else -> "Today"
                }
                Box {
                    // Unlike the branch field, this one opens its menu through the clickable
                    // modifier rather than the Surface onClick parameter, but the effect is the
                    // same: a tap sets the flag.
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFF8FAFC),
                        border = BorderStroke(1.dp, Slate200),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { periodMenuExpanded = true },
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = periodLabel,
                                modifier = Modifier.weight(1f),
                                color = Slate900,
                                fontSize = 13.sp,
                            )
                            Text("▼", color = Slate500, fontSize = 10.sp)
                        }
                    }
                    DropdownMenu(
                        expanded = periodMenuExpanded,
                        onDismissRequest = { periodMenuExpanded = false },
                        modifier = Modifier.background(Color.White),
                    ) {
                        // The first item of each pair is the key sent to onPeriodChange, and the
                        // second is the menu text. If a key is added here but not to the when
                        // above, the field will show "Today" after that key is chosen.
                        listOf(
                            "today" to "Today",
                            "yesterday" to "Yesterday",
                            "week" to "This Week",
                            "month" to "This Month",
                            "custom" to "Custom Dates",
                        ).forEach { (value, label) ->
                            DropdownMenuItem(
                                text = { Text(label, fontSize = 13.sp, color = Slate900) },
                                onClick = {
                                    onPeriodChange(value)
                                    periodMenuExpanded = false
                                },
                            )
                        }
                    }
                }
            }

            // Both columns in this row use weight(1f), so Period and Date split the width equally
            // after the 12dp gap.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    "DATE",
                    color = Slate500,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.5.sp,
                )
                // The display text is recomputed from filterFromDate on each recomposition, so it
                // always reflects the value the caller last supplied.
                val displayDate = formatIsoToDisplayDate(filterFromDate)
                // A tap passes the current date string and onDateChange to showDatePicker. The
                // field shows a new date only once the caller updates filterFromDate in response
                // to that callback.
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFF8FAFC),
                    border = BorderStroke(1.dp, Slate200),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showDatePicker(context, filterFromDate, onDateChange) },
                ) {
                    Text(
                        text = displayDate,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                        color = Slate900,
                        fontSize = 13.sp,
                    )
                }
            }
        }

        // This button only invokes onApplyFilters. It does not gather or check any values itself,
        // since every current selection is already held by the caller.
        Button(
            onClick = onApplyFilters,
            modifier = Modifier
                .fillMaxWidth()
                .height(42.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Brand900),
        ) {
            Text(
                "Apply Filters",
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
