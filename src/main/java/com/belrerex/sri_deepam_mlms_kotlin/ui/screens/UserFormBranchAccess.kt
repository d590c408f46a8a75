/*
 * Lets a form edit a set of branch ids: the branches already chosen appear as removable chips, and
 * a searchable list of the remaining branches adds one on each tap. All state lives in the
 * caller's MutableState parameters, and this composable writes back only selectedDivisionBranchIds
 * (on taps) and divisionBranchSearch (on typing). Chips are resolved from the union of branches
 * and availableDivisionBranches. The pick list uses availableDivisionBranches alone when it is
 * non-empty, otherwise branches. Each write recomposes the screen, and the remember keys make both
 * derived lists recompute from the new values.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.BrandAccent
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate50
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate950

/**
 * Branch access configurator: search + select branches, shows selected branches as chips,
 * and a dropdown-style list for adding more. Used for Division Manager (assigned branches)
 * and other roles (extra branch access).
 */
@Composable
fun UserFormBranchAccess(
    branches:               List<Branch>,
    divisionBranchSearch:   MutableState<String>,
    role:                   MutableState<String>,
    selectedDivisionBranchIds: MutableState<Set<Int>>,
    availableDivisionBranches: MutableState<List<Branch>>
) {
    Column(
        Modifier.fillMaxWidth().padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Only the exact string "DIVISION_MANAGER" selects the assigned-branches wording; any
        // other role value, including an empty one, gets the extra-access wording.
        Text(
            if (role.value == "DIVISION_MANAGER") "ASSIGNED DIVISION BRANCHES" else "EXTRA BRANCH ACCESS",
            fontSize = 11.sp, color = Slate500,
            fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp
        )
        Text(
            if (role.value == "DIVISION_MANAGER")
                "Select the branches this Division Manager has operational authority over."
            else
                "Select additional branches this user can access.",
            fontSize = 11.5.sp, color = Slate500
        )

        // ── Selected branches as chips ────────────────────────────────────────
        val selectedIds = selectedDivisionBranchIds.value
        // Keyed on the selection and both source lists, so the chips are rebuilt whenever any of
        // them changes.
        val selectedBranches = remember(selectedIds, branches, availableDivisionBranches.value) {
            // distinctBy keeps the first occurrence, so an entry from branches wins over one with
            // the same id from availableDivisionBranches.
            val allB = (branches + availableDivisionBranches.value).distinctBy { it.id }
            // Ids with no matching branch are dropped, and chip order follows the set's iteration
            // order. For example, a selection of {3, 7} where only id 3 is known yields one chip.
            selectedIds.mapNotNull { id -> allB.firstOrNull { it.id == id } }
        }

        // This branch is taken whenever no selected id resolves, even if the id set itself is
        // non-empty.
        if (selectedBranches.isEmpty()) {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp),
                color = Color(0xFFFEF2F2), border = BorderStroke(1.dp, Color(0xFFFECACA))) {
            }
        } else {
            // Scrolls horizontally so any number of chips stays on a single line.
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                selectedBranches.forEach { b ->
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = Color(0xFFEFF6FF),
                        border = BorderStroke(1.dp, Color(0xFFBFDBFE))
                    ) {
                        Row(
                            Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("${b.name}", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF065F57))
                            Icon(Icons.Outlined.Close, null, tint = Color(0xFF065F57),
                                modifier = Modifier.size(12.dp).clickable {
                                    // A chip's branch is normally in the set, so the toggle
                                    // removes it. The chip then vanishes and the branch reappears
                                    // in the pick list below.
                                    val cur = selectedDivisionBranchIds.value
                                    selectedDivisionBranchIds.value = if (b.id in cur) cur - b.id else cur + b.id
                                })
                        }
                    }
                }
            }
        }

        // ── Search + dropdown list ────────────────────────────────────────────
        OutlinedTextField(
            value = divisionBranchSearch.value,
            onValueChange = { divisionBranchSearch.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search by name or code…", fontSize = 12.sp) },
            leadingIcon = { Icon(Icons.Outlined.Search, null, tint = Slate400, modifier = Modifier.size(16.dp)) },
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = BrandAccent, unfocusedBorderColor = Slate200,
                focusedContainerColor = Slate50, unfocusedContainerColor = Slate50
            )
        )

        // Keyed on the search text as well, so the list is filtered again on every keystroke.
        val unselectedBranches = remember(availableDivisionBranches.value, branches, selectedIds, divisionBranchSearch.value) {
            // Unlike the chips, this source is not a union. While availableDivisionBranches is
            // non-empty, a branch present only in branches cannot be picked here, although it can
            // still show as a chip.
            val allB = (if (availableDivisionBranches.value.isNotEmpty()) availableDivisionBranches.value else branches)
                .distinctBy { it.id }
            // Trimming and lowercasing make the match case-insensitive. For example, "  nr "
            // matches a branch coded "NR01", and a blank query keeps every branch.
            val q = divisionBranchSearch.value.trim().lowercase()
            // Selected ids are excluded, so a branch never appears both as a chip and in this
            // list.
            allB.filter { b -> b.id !in selectedIds }
                .filter { q.isBlank() || it.name.lowercase().contains(q) || it.code.lowercase().contains(q) }
        }

        // When every branch is selected or nothing matches the query, no list is drawn at all.
        if (unselectedBranches.isNotEmpty()) {
            // Height is capped at 180dp, and longer lists scroll within that space instead of
            // pushing the rest of the form down.
            Column(
                Modifier.fillMaxWidth().heightIn(max = 180.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                unselectedBranches.forEach { b ->
                    Surface(
                        Modifier.fillMaxWidth().clickable {
                            // Every row here was unselected when the list was computed, so this
                            // normally adds the id. The list then recomputes without the row, and
                            // the branch shows up as a chip.
                            val cur = selectedDivisionBranchIds.value
                            selectedDivisionBranchIds.value = if (b.id in cur) cur - b.id else cur + b.id
                        },
                        shape = RoundedCornerShape(8.dp),
                        color = Slate50,
                        border = BorderStroke(1.dp, Slate200)
                    ) {
                        Row(
                            Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An empty outlined circle, drawn identically on every row because all
                            // rows are unselected.
                            Box(
                                Modifier.size(18.dp).clip(CircleShape).border(1.5.dp, Slate200, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {}
                            // The weight lets the name and code column take the leftover width,
                            // which pushes the region badge to the row's end.
                            Column(Modifier.weight(1f)) {
                                Text(b.name, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, color = Slate950)
                                Text(b.code, fontSize = 10.sp, color = Slate500)
                            }
                            Surface(shape = RoundedCornerShape(6.dp), color = Color(0xFFEDFAF9)) {
                                // A null region becomes an empty string, so the badge is still
                                // drawn, as an empty pill.
                                Text(b.region ?: "", fontSize = 10.sp, color = Color(0xFF065F57),
                                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}
