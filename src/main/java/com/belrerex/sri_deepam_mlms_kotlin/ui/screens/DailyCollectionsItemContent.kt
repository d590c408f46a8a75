/*
 * Renders the header of a lazy list: a caption, then a horizontally scrolling row with a report
 * picker chip and two read-only badges for the date and branch name. The picker's open flag is a
 * remembered MutableState that is read and written only through the two private helpers at the
 * end. Tapping the chip opens the menu. Choosing an entry closes it and passes the chosen
 * ReportModule to onSwitchTab, so the caller decides what switching a report means. The date and
 * branch strings are shown exactly as passed in, with no formatting.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

// Header item of the daily collections list: description, report switcher, date badge and branch badge.
@Composable
internal fun LazyItemScope.DailyCollectionsItemContent(
    onSwitchTab: (ReportModule) -> Unit,
    badgeDate: String,
    displayBranchName: String
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = "Daily cash inflows, disbursements, and branch liquidity summary.", color = Slate500, fontSize = 12.sp, fontWeight = FontWeight.Normal, lineHeight = 18.sp)
        // The row scrolls sideways, so a long date or branch name pushes the badges past the edge
        // instead of squeezing the chip.
        Row(modifier = Modifier.padding(top = 2.dp).horizontalScroll(state = rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // remember keeps the open flag across recompositions, starting closed; if this lazy
            // item leaves composition, the flag is lost and the menu comes back closed.
            val reportMenuExpanded = remember { mutableStateOf(false) }
            // The DropdownMenu is placed in the same Box as the chip so that the menu opens next
            // to the chip.
            Box(contentAlignment = Alignment.TopStart) {
                // The click always sets true rather than toggling, so tapping the chip while the
                // menu is open leaves it open.
                Surface(modifier = Modifier.clickable(onClick = { setReportMenuExpanded(reportMenuExpanded, true) }), shape = RoundedCornerShape(size = 4.dp), color = Color(0xFFEFF6FF), border = BorderStroke(width = 1.dp, color = Color(0xFF0F2B48))) {
                    Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "Daily Collections", color = Color(0xFF0F2B48), fontWeight = FontWeight.SemiBold, fontSize = 12.sp)
                        Icon(imageVector = Icons.Default.KeyboardArrowDown, contentDescription = "Open report menu", tint = Slate500, modifier = Modifier.size(18.dp))
                    }
                }
                // Dismissing by tapping outside or pressing back sets the flag to false; the chip
                // label stays "Daily Collections" whichever module is picked.
                DropdownMenu(expanded = isReportMenuExpanded(reportMenuExpanded), onDismissRequest = { setReportMenuExpanded(reportMenuExpanded, false) }, modifier = Modifier.background(color = Color.White)) {
                    // Menu entries follow the enum's declaration order and show each constant's
                    // raw name, including the current report.
                    ReportModule.values().forEach { module ->
                        DropdownMenuItem(
                            text = { Text(text = module.name, fontSize = 12.sp) },
                            onClick = {
                                setReportMenuExpanded(reportMenuExpanded, false)
                                onSwitchTab(module)
                            }
                        )
                    }
                }
            }
            // The date badge shows badgeDate verbatim; the icon has no content description, so
            // screen readers announce only the text.
            Surface(shape = RoundedCornerShape(size = 4.dp), color = Color.White, border = BorderStroke(width = 1.dp, color = Slate200)) { Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) { Icon(imageVector = Icons.Default.DateRange, contentDescription = null, tint = Slate500); Text(text = badgeDate, color = Slate500, fontSize = 13.sp) } }
            Surface(shape = RoundedCornerShape(size = 4.dp), color = Color.White, border = BorderStroke(width = 1.dp, color = Slate200)) { Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) { Icon(imageVector = Icons.Default.LocationOn, contentDescription = null, tint = Slate500); Text(text = displayBranchName, color = Slate500, fontSize = 13.sp, fontWeight = FontWeight.Medium) } }
        }
    }
}

/**
 * Reading state.value here, during composition, subscribes the calling composable, so a change to
 * the flag recomposes the menu.
 */
private fun isReportMenuExpanded(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Writing the value triggers recomposition of every reader, which is how a click shows or hides
 * the DropdownMenu.
 */
private fun setReportMenuExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
