/*
 * Draws the daily-collections filter panel: branch, centre and group dropdowns, a date field, and
 * reset and apply actions. Selections come in as parameters and every change goes out through a
 * callback, so the only state kept here is each dropdown's open/closed flag. The group dropdown
 * stays disabled until a centre id is present. Apply does nothing but call onApplyFilters, and
 * both the header "Reset" text and the footer Reset button call the same onResetFilters.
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
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate700
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

/**
 * Declared as a ColumnScope extension, so it can only be called inside a Column; its own layout
 * still lives in the inner Column below.
 */
@Composable
internal fun ColumnScope.DailyCollectionsFilterContent(
    onResetFilters: () -> Unit,
    displayBranchName: String,
    onBranchChange: (Long) -> Unit,
    branches: List<Branch>,
    selectedCentreId: Long?,
    availableCentres: List<Centre>,
    onCentreChange: (Long?) -> Unit,
    selectedGroupId: Long?,
    availableGroups: List<Group>,
    onGroupChange: (Long?) -> Unit,
    reportDate: String,
    context: Context,
    onDateChange: (String) -> Unit,
    onApplyFilters: () -> Unit
) {
    // Gives the panel 16dp of padding and puts 12dp between the header, the four field sections
    // and the footer.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
    // Header
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Filters",
            color = Brand900,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // clickable comes before padding, so the 4dp padding is part of the tap area of this small
        // text link.
        Text(
            text = "Reset",
            modifier = Modifier
                .clickable { onResetFilters() }
                .padding(4.dp),
            color = Color(0xFF2563EB),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
    
    // BRANCH dropdown
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = "BRANCH",
            color = Slate500,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.5.sp
        )
        // remember keeps the menu's open flag across recompositions; each dropdown has its own
        // flag, so opening one does not affect the others.
        var branchMenuExpanded by remember { mutableStateOf(false) }
        // The Box wraps both the Surface and the DropdownMenu, so the menu is positioned from the
        // field it belongs to.
        Box(contentAlignment = Alignment.TopStart) {
            Surface(
                onClick = { branchMenuExpanded = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Slate200)
            ) {
                // The branch label arrives ready-made as displayBranchName, unlike the centre and
                // group labels, which are derived below; long names are cut to one line with an
                // ellipsis.
                Text(
                    text = displayBranchName,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    color = Brand900,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            DropdownMenu(
                expanded = branchMenuExpanded,
                onDismissRequest = { branchMenuExpanded = false },
                modifier = Modifier.background(Color.White)
            ) {
                // The lambda writes the local expanded flag, which lets the menu items close the
                // menu after a choice without owning that state.
                BranchMenuItems(branches, onBranchChange, { branchMenuExpanded = it })
            }
        }
    }
    
    // CENTRE dropdown
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = "CENTRE",
            color = Slate500,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.5.sp
        )
        // Ids are converted with toLong() to match the Long? selection. For example,
        // selectedCentreId 5 with a centre whose id is 5 shows that centre's name. An id missing
        // from availableCentres, or a null selection, shows "All centres".
        val displayCentreName = if (selectedCentreId != null) {
            availableCentres.firstOrNull { it.id.toLong() == selectedCentreId }?.name ?: "All centres"
        } else "All centres"
        var centreMenuExpanded by remember { mutableStateOf(false) }
        Box(contentAlignment = Alignment.TopStart) {
            Surface(
                onClick = { centreMenuExpanded = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Slate200)
            ) {
                Text(
                    text = displayCentreName,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    color = Brand900,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            DropdownMenu(
                expanded = centreMenuExpanded,
                onDismissRequest = { centreMenuExpanded = false },
                modifier = Modifier.background(Color.White)
            ) {
                // onCentreChange takes a nullable id, while onBranchChange takes a plain Long, so
                // a centre selection can be cleared but a branch selection cannot.
                CentreMenuItems(availableCentres, onCentreChange, { centreMenuExpanded = it })
            }
        }
    }
    
    // GROUP dropdown
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = "GROUP",
            color = Slate500,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.5.sp
        )
        // Whether a centre is chosen drives the group field's label, text colour, background,
        // enabled state and whether its menu exists at all.
        val isCentreSelected = selectedCentreId != null
        // The checks run in order: "Select centre first" whenever no centre is chosen, even if a
        // group id is still set; otherwise the matching group's label; otherwise "All groups".
        val displayGroupName = when {
            !isCentreSelected -> "Select centre first"
            selectedGroupId != null -> {
                val group = availableGroups.firstOrNull { it.id.toLong() == selectedGroupId }
                // The label prefers groupNumber and falls back to the id. For example, groupNumber
                // 3 gives "Group 3", and a null groupNumber with id 42 gives "Group 42". A
                // selected id that is not in availableGroups shows "All groups".
                if (group != null) "Group ${group.groupNumber ?: group.id}" else "All groups"
            }
            else -> "All groups"
        }
        var groupMenuExpanded by remember { mutableStateOf(false) }
        Box(contentAlignment = Alignment.TopStart) {
            // Opening is blocked twice: enabled = false stops the Surface from taking clicks, and
            // the onClick check also refuses. Without a centre the field is drawn on a pale grey
            // background with Slate500 text.
            Surface(
                onClick = { if (isCentreSelected) groupMenuExpanded = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = isCentreSelected,
                shape = RoundedCornerShape(8.dp),
                color = if (isCentreSelected) Color.White else Color(0xFFF8FAFC),
                border = BorderStroke(1.dp, Slate200)
            ) {
                Text(
                    text = displayGroupName,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    color = if (isCentreSelected) Brand900 else Slate500,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Without a centre the DropdownMenu is not composed at all, so the group menu cannot
            // appear before a centre is selected.
            if (isCentreSelected) {
                DropdownMenu(
                    expanded = groupMenuExpanded,
                    onDismissRequest = { groupMenuExpanded = false },
                    modifier = Modifier.background(Color.White)
                ) {
                    GroupMenuItems(availableGroups, onGroupChange, { groupMenuExpanded = it })
                }
            }
        }
    }
    
    // DATE picker
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = "DATE",
            color = Slate500,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.5.sp
        )
        // Only the label is reformatted; the raw reportDate string is what gets passed on to
        // showDatePicker.
        val displayDate = formatIsoToDisplayDate(reportDate)
        // Uses a clickable modifier rather than Surface's onClick. Tapping hands showDatePicker
        // the current date, the Context and onDateChange. The Context parameter is used only here.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showDatePicker(reportDate, context, onDateChange) },
            shape = RoundedCornerShape(8.dp),
            color = Color.White,
            border = BorderStroke(1.dp, Slate200)
        ) {
            Text(
                text = displayDate,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                color = Brand900,
                fontSize = 13.sp
            )
        }
    }
    
        // Footer buttons
        androidx.compose.foundation.layout.Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
        // The weights 1f and 2f split the row's width after the 8dp gap in a 1:2 ratio. For
        // example, a 300dp row leaves 292dp, giving Reset about 97dp and Apply about 195dp.
        Button(
            onClick = onResetFilters,
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Slate100,
                contentColor = Slate700
            )
        ) {
            androidx.compose.foundation.layout.Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The reset symbol is drawn as a text glyph rather than an Icon, so it follows the
                // button's contentColor like the label beside it.
                Text(
                    text = "↻",
                    fontSize = 13.sp
                )
                Text(
                    text = "Reset",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // The dropdowns and date field report changes right away through their own callbacks; this
        // button only signals the caller through onApplyFilters, and what happens next is up to
        // the caller.
        Button(
            onClick = onApplyFilters,
            modifier = Modifier
                .weight(2f)
                .height(40.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Brand900,
                contentColor = Color.White
            )
        ) {
            androidx.compose.foundation.layout.Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // contentDescription is null because the "Apply filters" text beside the icon
                // already labels the button.
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(14.dp)
                )
                Text(
                    text = "Apply filters",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        }
    }
}
