/*
 * Draws the body of the add/edit division dialog: a header with a close button, a scrollable form,
 * and a footer with Cancel and Save. The caller owns every piece of state through MutableState
 * holders; the composable reads them on each recomposition and writes back on user input, so any
 * other composable reading the same holders updates too. The form has four parts: an error card,
 * the division name, a manager picker, and a two-list branch picker built around the
 * selectedBranchIds set. Save hands all the holders to saveDivision. Close and Cancel do nothing
 * while isSaving is true.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

// ── Add / Edit Dialog ─────────────────────────────────────────────────────────

@Composable
internal fun DivisionsDialogContent(
    isEdit: Boolean,
    isSaving: MutableState<Boolean>,
    showAddDivisionDialog: MutableState<Boolean>,
    editingDivisionUser: MutableState<User?>,
    dialogError: MutableState<String?>,
    divisionNameInput: MutableState<String>,
    targetUser: User?,
    divisionManagers: List<User>,
    newManagerUsername: MutableState<String>,
    staffList: MutableState<List<Staff>>,
    selectedManagerId: MutableState<Int?>,
    isCreatingNewManager: MutableState<Boolean>,
    managerDropdownExpanded: MutableState<Boolean>,
    context: android.content.Context,
    branchSearchQuery: MutableState<String>,
    selectedBranchIds: MutableState<Set<Int>>,
    branches: MutableState<List<Branch>>,
    scope: kotlinx.coroutines.CoroutineScope,
    apiService: com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    users: MutableState<List<User>>,
) {
    // The outer Column stacks header, body and footer. The body uses weight(1f, fill = false), so
    // it takes only the height it needs but can shrink and scroll, and the header and footer stay
    // on screen when the form is long.
    Column(modifier = Modifier.fillMaxWidth()) {

        // header
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (isEdit) "Edit Division" else "Add Division",
                fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0F172A),
            )
            // Closing clears two holders: it hides the dialog and resets editingDivisionUser to
            // null. It is a no-op while isSaving is true, so the dialog cannot be dismissed in the
            // middle of a save.
            IconButton(
                onClick  = { if (!isSaving.value) { showAddDivisionDialog.value = false; editingDivisionUser.value = null } },
                modifier = Modifier.size(28.dp),
            ) { Icon(Icons.Default.Close, contentDescription = "Close") }
        }
        // This divider and the one above the footer frame the scrolling body, so content scrolling
        // under the header stays visually separated.
        Divider(color = Color(0xFFE2E8F0), thickness = 1.dp)

        // scrollable body
        Column(modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {

            // error
            dialogError.value?.let { err ->
                if (err.isNotBlank()) {
                    // The card appears only when dialogError is non-null and not blank. Null, ""
                    // or "   " all render nothing, so callers can clear the error with either null
                    // or an empty string.
                    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE)), border = BorderStroke(1.dp, Color(0xFFEF5350))) {
                        Text(dialogError.value ?: "", color = Color(0xFFC0392B), fontSize = 13.sp, modifier = Modifier.padding(12.dp))
                    }
                }
            }

            // name field
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Division Name", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF334155))
                // Every keystroke is stored unchanged in divisionNameInput, with no trimming here.
                // The same value also drives the placeholder of the create-new-manager field
                // further down.
                OutlinedTextField(
                    value         = divisionNameInput.value,
                    onValueChange = { divisionNameInput.value = it },
                    modifier      = Modifier.fillMaxWidth(),
                    singleLine    = true,
                    shape         = RoundedCornerShape(8.dp),
                    colors        = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor   = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedBorderColor      = Color(0xFF0D1B33),
                        unfocusedBorderColor    = Color(0xFFCBD5E1),
                    ),
                    placeholder   = {
                        Text("e.g. North Zone, South Zone", color = Color(0xFF64748B), fontSize = 14.sp)
                    },
                )
            }

            // manager field
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Division Manager", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF334155))

                // The manager is read-only only when both isEdit is true and targetUser is
                // non-null. If isEdit is true but targetUser is null, the add-mode dropdown is
                // shown instead.
                if (isEdit && targetUser != null) {
                    // read-only display in edit mode
                    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = Color(0xFFF8FAFC), border = BorderStroke(1.dp, Color(0xFFE2E8F0))) {
                        // The staff record is the one linked to the user (userId). If none is found,
                        // the name falls back to the username, giving "username (username)".
                        val s = staffList.value.find { it.userId == targetUser.id }
                        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            // The label is "staff name (username)". For example, staff name "Ravi"
                            // and username "north" give "Ravi (north)". With no linked staff
                            // record it becomes "north (north)".
                            Text("${s?.name ?: targetUser.username} (${targetUser.username})", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF0F172A))
                            Text(
                                buildString {
                                    // The detail line is built from the phone number followed by
                                    // the branch name, each added only when non-blank. With
                                    // neither, buildString returns "" and an empty Text still
                                    // takes up the second line.
                                    s?.contactNumber?.takeIf    { it.isNotBlank() }?.let { append("📞 $it   ") }
                                    s?.branchName?.takeIf { it.isNotBlank() }?.let { append("🏢 $it") }
                                },
                                fontSize = 12.sp, color = Color(0xFF64748B),
                            )
                        }
                    }
                } else {
                    // dropdown for add mode
                    val selectedMgr      = divisionManagers.find { it.id == selectedManagerId.value }
                    // Label priority: create-new mode wins, then an existing selection, then the
                    // placeholder. If selectedManagerId holds an id that is not in
                    // divisionManagers, selectedMgr is null and the placeholder shows even though
                    // an id is stored.
                    val selectedMgrLabel = when {
                        isCreatingNewManager.value -> "+ Create New Division Manager"
                        selectedMgr != null -> {
                            val s = staffList.value.find { it.userId == selectedMgr.id }
                            "${s?.name ?: selectedMgr.username} (${selectedMgr.username})"
                        }
                        else -> "Select Division Manager"
                    }

                    // The Box gives the DropdownMenu an anchor, so the menu opens aligned to the
                    // top-start of the selector surface.
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                        // Tapping the selector toggles the menu open or closed. The border
                        // switches to the dark focus colour while the menu is expanded, which
                        // mirrors the focused border of the text fields.
                        Surface(onClick = { managerDropdownExpanded.value = !managerDropdownExpanded.value }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = Color.White, border = BorderStroke(1.dp, if (managerDropdownExpanded.value) Color(0xFF0D1B33) else Color(0xFFCBD5E1))) {
                            Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                    // The text is dark once either choice is made and grey for the
                                    // placeholder. It is semibold only for an existing manager,
                                    // not for the create-new label.
                                    Text(selectedMgrLabel, fontSize = 14.sp, color = if (selectedMgr != null || isCreatingNewManager.value) Color(0xFF0F172A) else Color(0xFF64748B), fontWeight = if (selectedMgr != null && !isCreatingNewManager.value) FontWeight.SemiBold else FontWeight.Normal,
                                    )
                                }
                                Icon(Icons.Default.ArrowDropDown, null, tint = Color(0xFF64748B), modifier = Modifier.size(20.dp))
                            }
                        }
                        // Tapping outside the menu collapses it. The modifier limits the menu to
                        // 85% of the width it is offered.
                        DropdownMenu(expanded = managerDropdownExpanded.value, onDismissRequest = { managerDropdownExpanded.value = false }, modifier = Modifier.fillMaxWidth(0.85f)) {
                            // The create-new entry always comes first. Choosing it nulls
                            // selectedManagerId, so the existing-manager path and the create path
                            // are never both active at once.
                            DropdownMenuItem(
                                text = {
                                    Text("+ Create New Division Manager", color = Color(0xFF2979FF), fontWeight = FontWeight.SemiBold, fontSize = 13.sp) },
                                onClick = {
                                    isCreatingNewManager.value = true; selectedManagerId.value = null
                                    managerDropdownExpanded.value = false
                                },
                            )
                            // This light divider separates the create action from the list of
                            // existing managers.
                            Divider(color = Color(0xFFF0F0F0))

                            // Each manager in divisionManagers gets one entry, in list order.
                            // Staff details come from the staff record whose userId equals the
                            // manager's id, the same lookup used for the selector label.
                            divisionManagers.forEach { mgr ->
                                val s = staffList.value.find { it.userId == mgr.id }
                                DropdownMenuItem(
                                    text = {
                                        Column(
                                            modifier            = Modifier.fillMaxWidth(),
                                            verticalArrangement = Arrangement.spacedBy(2.dp),
                                        ) {
                                            // First line: name (username)
                                            Row(
                                                verticalAlignment     = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                            ) {
                                                // This uses the same "name (username)" format as the
                                                // selector, so a picked entry reads identically once
                                                // the menu closes.
                                                Text(
                                                    "${s?.name ?: mgr.username} (${mgr.username})",
                                                    fontSize   = 13.sp,
                                                    fontWeight = FontWeight.SemiBold,
                                                    color      = Color(0xFF0F172A),
                                                )
                                            }

                                            // Second line: mobile + emp id + branch
                                            Row(
                                                verticalAlignment     = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                            ) {

                                                // Each detail on the second line is shown only when
                                                // non-blank. A manager with no staff record, or with
                                                // blank fields, gets an empty second row.
                                                s?.contactNumber?.takeIf { it.isNotBlank() }?.let { m ->
                                                    Text(
                                                        "📞 $m",
                                                        fontSize = 11.sp,
                                                        color    = Color(0xFF64748B),
                                                    )
                                                }

                                                // Emp ID → ALWAYS show
                                                s?.employeeCode?.takeIf { it.isNotBlank() }?.let { e ->
                                                    Text(
                                                        "ID: $e",
                                                        fontSize   = 11.sp,
                                                        color      = Color(0xFF6B7280),
                                                        fontWeight = FontWeight.Medium,
                                                    )
                                                }

                                                // Branch → SHOW EXCEPT for DIVISION_MANAGER
                                                if (mgr.role != "DIVISION_MANAGER") {

                                                    // The branch name is left out when role equals
                                                    // exactly "DIVISION_MANAGER". The comparison is
                                                    // case-sensitive, so any other spelling still shows
                                                    // the branch.
                                                    s?.branchName?.takeIf { it.isNotBlank() }?.let { b ->
                                                        Text("🏢 $b", fontSize = 11.sp, color = Color(0xFF64748B))
                                                    }
                                                }
                                            }

                                        }
                                    },
                                    onClick = {
                                        selectedManagerId.value        = mgr.id
                                        isCreatingNewManager.value     = false
                                        managerDropdownExpanded.value  = false
                                    },
                                )
                            }
                        }
                    }

                    // inline create-new field
                    if (isCreatingNewManager.value) {
                        // This field exists only in create-new mode. newManagerUsername is not
                        // cleared when the user switches back to an existing manager, so the typed
                        // text stays in state.
                        OutlinedTextField(
                            value      = newManagerUsername.value,
                            onValueChange = { newManagerUsername.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            shape      = RoundedCornerShape(8.dp),
                            label = {
                                Text("New Manager User ID *", fontSize = 12.sp)
                            },
                            placeholder = {
                                Text(
                                    buildString {
                                        // The placeholder is built only when a division name has
                                        // been entered. For example, the name "North Zone" gives:
                                        // Must match division name "North Zone". A blank name
                                        // leaves the placeholder empty.
                                        if (divisionNameInput.value.isNotBlank()) append("Must match division name \"${divisionNameInput.value}\"")
                                    },
                                    fontSize = 12.sp,
                                )
                            },
                        )
                    }
                }
            }

            // branches selection
            Text("Choose the branches allocated to this division. Search to add branches, or remove them from the selected list.", fontSize = 12.5.sp, lineHeight = 17.sp, color = Color(0xFF64748B))

            // search bar
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The heading sits above the search box. The query it labels only narrows the
                // available list; it never changes the selection.
                Text("Find branches", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF334155))
                // The raw query is stored as typed. Trimming and lowercasing happen when the
                // available list is filtered below.
                OutlinedTextField(
                    value         = branchSearchQuery.value,
                    onValueChange = { branchSearchQuery.value = it },
                    modifier      = Modifier.fillMaxWidth(),
                    singleLine    = true,
                    shape         = RoundedCornerShape(8.dp),
                    colors        = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor   = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedBorderColor      = Color(0xFF0D1B33),
                        unfocusedBorderColor    = Color(0xFFCBD5E1),
                    ),
                    placeholder   = { Text("Search branches") },
                    leadingIcon   = { Icon(Icons.Default.Search, contentDescription = null) },
                )
                // There is no debounce: each change to branchSearchQuery recomposes and refilters
                // the available list straight away.
                Text("Results update as you type. Select a branch to allocate it.", fontSize = 11.sp, color = Color(0xFF94A3B8))
            }

            // selected branches
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("Selected branches", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = Color(0xFF0F172A))
                    // The count is the size of the id set, not the number of rows shown. For
                    // example, ids {1, 2, 9} with only branches 1 and 2 loaded read "3 selected"
                    // but list two rows.
                    Text("${selectedBranchIds.value.size} selected", fontSize = 12.sp, color = Color(0xFF64748B))
                }
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = Color(0xFFF8FAFC), border = BorderStroke(1.dp, Color(0xFFE2E8F0))) {
                    // Selected rows follow the order of branches.value, not the order in which
                    // they were picked. Ids with no matching branch are skipped.
                    val selBranches = branches.value.filter { selectedBranchIds.value.contains(it.id) }
                    if (selBranches.isEmpty()) {
                        // This empty state is shown when no selected id matches a loaded branch.
                        Text("No branches selected yet.", fontSize = 12.sp, color = Color(0xFF64748B), fontStyle = androidx.compose.ui.text.font.FontStyle.Italic, modifier = Modifier.padding(12.dp))
                    } else {
                        Column {
                            // forEachIndexed puts a divider only between rows, never above the
                            // first.
                            selBranches.forEachIndexed { idx, branch ->
                                if (idx > 0) Divider(color = Color(0xFFE2E8F0), thickness = 1.dp)
                                Row(
                                    modifier              = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment     = Alignment.CenterVertically,
                                ) {
                                    // The weighted column takes the spare width, so long names
                                    // wrap instead of pushing the Remove button off the row.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(branch.name, fontSize = 13.sp, fontWeight = FontWeight.Medium, color = Color(0xFF0F172A))
                                        if (!branch.code.isNullOrBlank()) Text(branch.code, fontSize = 11.sp, color = Color(0xFF64748B))
                                    }
                                    // Remove assigns a new set (old set minus the id) rather than
                                    // changing the set in place. Setting a new value is what makes
                                    // the MutableState notify and recompose, and the branch then
                                    // reappears under Available.
                                    TextButton(
                                        onClick  = { selectedBranchIds.value = selectedBranchIds.value - branch.id },
                                        modifier = Modifier.padding(start = 8.dp),
                                    ) {
                                        Text("Remove", color = Color(0xFFC0392B), fontSize = 12.sp)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // available branches list
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Available branches", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = Color(0xFF0F172A))
                // The query is normalised once per recomposition. For example, "  NZ " becomes
                // "nz".
                val query = branchSearchQuery.value.trim().lowercase()
                // A branch is available if it is not selected and, when the query is non-blank,
                // its name or code contains the query in lowercase. A null code counts as "". So
                // "nz" matches code "NZ01", and a branch with no code can match only by name.
                val available = branches.value
                    .filter { !selectedBranchIds.value.contains(it.id) }
                    .filter { query.isBlank() || (it.name.lowercase().contains(query) || (it.code ?: "").lowercase().contains(query)) }

                // A blank query means nothing is left to add: every branch is already selected, or
                // none are loaded. A non-blank query means the search found no match.
                if (available.isEmpty()) {
                    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = Color(0xFFF8FAFC), border = BorderStroke(1.dp, Color(0xFFE2E8F0))) {
                        Text(
                            if (query.isBlank()) "No branches available." else "No matching branches.",
                            fontSize = 12.sp, color = Color(0xFF64748B), modifier = Modifier.padding(12.dp),
                        )
                    }
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Clicking anywhere on a row adds its id. Selected branches are filtered
                        // out of this list, and a Set would ignore a repeat anyway, so the same id
                        // is never added twice.
                        available.forEach { branch ->
                            Surface(
                                modifier = Modifier.fillMaxWidth().clickable { selectedBranchIds.value = selectedBranchIds.value + branch.id },
                                shape    = RoundedCornerShape(8.dp),
                                color    = Color.White,
                                border   = BorderStroke(1.dp, Color(0xFFE2E8F0)),
                            ) {
                                Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(branch.name, fontSize = 13.sp, fontWeight = FontWeight.Medium, color = Color(0xFF0F172A))
                                        if (!branch.code.isNullOrBlank()) Text(branch.code, fontSize = 11.sp, color = Color(0xFF64748B))
                                    }
                                    // The "+ Add" label is plain text. The click is handled by the
                                    // surface around the row, not by this text.
                                    Text("+ Add", fontSize = 12.sp, color = Color(0xFF0F172A), fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                    }
                }
            }
        }

        // footer
        Divider(color = Color(0xFFE2E8F0), thickness = 1.dp)
        // The footer buttons are right-aligned and sit outside the scrolling body, so they stay
        // visible however long the branch lists get.
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            // Cancel behaves like the header close button. It is also disabled while saving, so
            // the isSaving check inside onClick repeats the enabled flag.
            TextButton(onClick = { if (!isSaving.value) { showAddDivisionDialog.value = false; editingDivisionUser.value = null } }, enabled = !isSaving.value) {
                Text("Cancel", color = Color(0xFF64748B), fontWeight = FontWeight.SemiBold)
            }
            // This fixed 12dp gap separates Cancel from Save.
            Spacer(Modifier.width(12.dp))
            // Save passes every state holder to saveDivision, including the create-new flag and
            // the staff list. The button is disabled while isSaving is true, which blocks a second
            // submit for as long as that flag stays set.
            Button(
                onClick = {
                    saveDivision(
                        scope                 = scope,
                        divisionNameInput     = divisionNameInput,
                        dialogError           = dialogError,
                        selectedBranchIds     = selectedBranchIds,
                        isEdit                = isEdit,
                        targetUser            = targetUser,
                        apiService            = apiService,
                        context               = context,
                        divisionManagers      = divisionManagers,
                        isSaving              = isSaving,
                        selectedManagerId     = selectedManagerId,
                        newManagerUsername     = newManagerUsername,
                        showAddDivisionDialog = showAddDivisionDialog,
                        editingDivisionUser   = editingDivisionUser,
                        isLoading             = isLoading,
                        errorMessage          = errorMessage,
                        users                 = users,
                        branches              = branches,
                        isCreatingNewManager = isCreatingNewManager,
                        staffList = staffList,
                    )
                },
                enabled  = !isSaving.value,
                shape    = RoundedCornerShape(8.dp),
                colors   = ButtonDefaults.buttonColors(containerColor = Navy),
            ) {
                // The button content follows isSaving: a small white spinner and "Saving…" while
                // saving, otherwise the save icon and "Save".
                if (isSaving.value) {
                    // The 16dp spinner with a 2dp stroke keeps the button the same height as in
                    // the icon-and-text state.
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
                    Spacer(Modifier.width(6.dp))
                    Text("Saving…", color = Color.White, fontWeight = FontWeight.Bold)
                } else {
                    // The icon has no content description because the "Save" text next to it
                    // already names the action.
                    Icon(Icons.Default.Save, null, modifier = Modifier.size(14.dp), tint = Color.White)
                    Spacer(Modifier.width(6.dp))
                    Text("Save", color = Color.White, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
