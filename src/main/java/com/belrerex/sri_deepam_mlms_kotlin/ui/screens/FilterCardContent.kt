/*
 * Renders the body of a filter card: a header with Reset, a branch picker, centre and group
 * pickers side by side, two date fields and an Apply button. Every value shown comes in through
 * the constructor, and every choice goes back out through a callback. The class keeps no filter
 * state of its own, only whether each dropdown is open, so a label changes only when the caller
 * supplies new values. Group choice depends on centre: with no centre id, the group field is
 * greyed out and its menu is never composed.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate300
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate800

/**
 * Implements a composable function over ColumnScope, so an instance can be passed wherever a card
 * expects its content lambda. In selectedCentreId and selectedGroupId, null means no restriction.
 * The branch label arrives already resolved as displayBranchName, unlike the centre and group
 * labels, which are looked up below.
 */
internal class FilterCardContent(
    private val onApplyFilters: () -> Unit,
    private val onResetFilters: () -> Unit,
    private val displayBranchName: String,
    private val onBranchChange: (Long?) -> Unit,
    private val branches: List<Branch>,
    private val selectedCentreId: Long?,
    private val availableCentres: List<Centre>,
    private val onCentreChange: (Long?) -> Unit,
    private val selectedGroupId: Long?,
    private val availableGroups: List<Group>,
    private val onGroupChange: (Long?) -> Unit,
    private val filterFromDate: String,
    private val context: Context,
    private val onFromDateChange: (String) -> Unit,
    private val filterToDate: String,
    private val onToDateChange: (String) -> Unit,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Compose calls this for each composition. The surrounding ColumnScope is accepted to match
     * the function type, and a fresh padded Column is laid out inside it.
     */
    @Composable
    override fun invoke(card: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Icon(Icons.Default.Tune, null, modifier = Modifier.size(16.dp), tint = Color(0xFF0A2540))
                    Text("Filters", color = Color(0xFF0A2540), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                // The clickable modifier comes before padding, so the 4dp padding falls inside the
                // touch area and widens the tap target. Reset only forwards to onResetFilters; the
                // caller must clear its values and rebuild this content.
                Text(
                    "Reset",
                    color = Slate500,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clickable { onResetFilters() }.padding(4.dp)
                )
            }

            Divider(thickness = 1.dp, color = Slate100)

            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("BRANCH", color = Slate500, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.5.sp)
                // The remember call ties the flag to this call site. It therefore survives
                // recomposition even when the caller builds a new FilterCardContent with fresh
                // values each time.
                var branchMenuExpanded by remember { mutableStateOf(false) }
                // The Box wraps both the Surface and the DropdownMenu, so the menu anchors under
                // the field it opens from.
                Box {
                    Surface(
                        onClick = { branchMenuExpanded = true },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Slate300)
                    ) {
                        Text(displayBranchName, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), color = Slate800)
                    }
                    DropdownMenu(expanded = branchMenuExpanded, onDismissRequest = { branchMenuExpanded = false }, modifier = Modifier.background(Color.White)) {
                        // With zero or one branch, the menu offers a single "Main Branch" entry
                        // that reports null, so a lone branch's id is never sent. For example,
                        // branches = [one branch with id 4] makes a tap call onBranchChange(null),
                        // not onBranchChange(4).
                        if (branches.size <= 1) {
                            DropdownMenuItem(text = { Text("Main Branch") }, onClick = { onBranchChange(null); branchMenuExpanded = false })
                        } else {
                            // The ids go through toLong() to match the Long? callback. Each pick
                            // also closes the menu in the same click handler.
                            branches.forEach { branch ->
                                DropdownMenuItem(text = { Text(branch.name) }, onClick = { onBranchChange(branch.id.toLong()); branchMenuExpanded = false })
                            }
                        }
                    }
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("CENTRE", color = Slate500, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.5.sp)
                    // The label falls back to "All centres" both when no centre is selected and
                    // when the selected id isn't in availableCentres. For example,
                    // selectedCentreId = 7 with centre ids 3 and 5 shows "All centres".
                    val displayCentreName = if (selectedCentreId != null) availableCentres.find { it.id.toLong() == selectedCentreId }?.name ?: "All centres" else "All centres"
                    var centreMenuExpanded by remember { mutableStateOf(false) }
                    Box {
                        Surface(
                            modifier = Modifier.fillMaxWidth().clickable { centreMenuExpanded = true },
                            shape = RoundedCornerShape(8.dp),
                            color = Color.White,
                            border = BorderStroke(1.dp, Slate300)
                        ) {
                            Text(displayCentreName, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), color = Slate800)
                        }
                        DropdownMenu(expanded = centreMenuExpanded, onDismissRequest = { centreMenuExpanded = false }, modifier = Modifier.background(Color.White)) {
                            // The first entry reports null, which is how the caller is told to
                            // drop the centre restriction.
                            DropdownMenuItem(text = { Text("All centres") }, onClick = { onCentreChange(null); centreMenuExpanded = false })
                            availableCentres.forEach { centre ->
                                DropdownMenuItem(text = { Text(centre.name) }, onClick = { onCentreChange(centre.id.toLong()); centreMenuExpanded = false })
                            }
                        }
                    }
                }

                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("GROUP", color = Slate500, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.5.sp)
                    // This single flag drives the group field's label, background, text colour,
                    // clickability and whether its menu exists at all.
                    val isCentreSelected = selectedCentreId != null
                    // The label is picked in order. With no centre, it shows "Select centre first"
                    // whatever selectedGroupId holds. If the selected group is found, it shows
                    // "Group " plus groupNumber, or the id when groupNumber is null (a group with
                    // id 12 and no number shows "Group 12"). Otherwise it shows "All groups".
                    val displayGroupName = if (!isCentreSelected) "Select centre first" else if (selectedGroupId != null) availableGroups.find { it.id.toLong() == selectedGroupId }?.let { "Group ${it.groupNumber ?: it.id}" } ?: "All groups" else "All groups"
                    var groupMenuExpanded by remember { mutableStateOf(false) }
                    Box {
                        Surface(
                            modifier = Modifier.fillMaxWidth().clickable(enabled = isCentreSelected) { groupMenuExpanded = true },
                            shape = RoundedCornerShape(8.dp),
                            color = if (isCentreSelected) Color.White else Color(0xFFF8FAFC),
                            border = BorderStroke(1.dp, Slate300)
                        ) {
                            Text(displayGroupName, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), color = if (isCentreSelected) Slate800 else Slate400)
                        }
                        // The menu is composed only when a centre is selected, on top of the
                        // disabled click above. The first entry reports null to mean all groups
                        // within the centre.
                        if (isCentreSelected) {
                            DropdownMenu(expanded = groupMenuExpanded, onDismissRequest = { groupMenuExpanded = false }, modifier = Modifier.background(Color.White)) {
                                DropdownMenuItem(text = { Text("All groups") }, onClick = { onGroupChange(null); groupMenuExpanded = false })
                                availableGroups.forEach { group ->
                                    DropdownMenuItem(text = { Text("Group ${group.groupNumber ?: group.id}") }, onClick = { onGroupChange(group.id.toLong()); groupMenuExpanded = false })
                                }
                            }
                        }
                    }
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("FROM DATE", color = Slate500, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.5.sp)
                    // The field shows formatIsoToDisplayDate's result for filterFromDate, while
                    // the raw filterFromDate string is what goes to the picker.
                    val displayFromDate = formatIsoToDisplayDate(filterFromDate)
                    Surface(
                        modifier = Modifier.fillMaxWidth().clickable { showDatePicker(filterFromDate, context, onFromDateChange) },
                        shape = RoundedCornerShape(8.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Slate300)
                    ) {
                        Text(displayFromDate, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), color = Slate800)
                    }
                }
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("TO DATE", color = Slate500, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.5.sp)
                    // This mirrors the from-date field with filterToDate and onToDateChange.
                    // Nothing here compares the two dates or makes the from date fall on or before
                    // the to date.
                    val displayToDate = formatIsoToDisplayDate(filterToDate)
                    Surface(
                        modifier = Modifier.fillMaxWidth().clickable { showDatePicker(filterToDate, context, onToDateChange) },
                        shape = RoundedCornerShape(8.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Slate300)
                    ) {
                        Text(displayToDate, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), color = Slate800)
                    }
                }
            }

            // Apply passes no values. The caller must already hold every selection reported
            // through the change callbacks and read them when onApplyFilters runs.
            Button(
                onClick = { onApplyFilters() },
                modifier = Modifier.fillMaxWidth().height(42.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0F2B48))
            ) {
                Text("Apply Filters", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
    }
}
