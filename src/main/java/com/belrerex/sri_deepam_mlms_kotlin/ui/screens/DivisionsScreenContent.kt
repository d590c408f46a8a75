/*
 * Shows the division directory: a header with a count badge, a view-mode toggle and a refresh
 * button, then one content block chosen by state. The content is a loading spinner, an error with
 * retry, an empty message, or the managers list laid out as either a table or cards. All mutable
 * state comes in as MutableState holders owned by the caller, so recomposition follows their
 * changes. This composable reads those holders and hands them to action helpers, which build the
 * click handlers. Both layouts compute the same per-manager values (name, code, manager display
 * name and branch names) before drawing.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CorporateFare
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import kotlinx.coroutines.CoroutineScope

/**
 * Only filteredManagers is rendered as rows; divisionManagers feeds the count badge alone. The
 * users, branches and staffList holders, with scope and apiService, are passed on to the refresh
 * and retry helpers, and staffList is also read when formatting manager names.
 */
@Composable
internal fun DivisionsScreenContent(
    filteredManagers: List<User>,
    divisionManagers: List<User>,
    viewMode: MutableState<String>,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiService: ApiService,
    users: MutableState<List<User>>,
    branches: MutableState<List<Branch>>,
    staffList: MutableState<List<Staff>>,
    context: Context,
    isSuperAdmin: Boolean,
    viewingDivisionUser: MutableState<User?>,
    editingDivisionUser: MutableState<User?>
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Header and view mode toggles
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge receives divisionManagers rather than filteredManagers, so its count need
            // not match the number of rows shown below.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = "Division Directory", color = Color(0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFF1F5F9),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                ) {
                    DivisionsCountLabel(divisionManagers)
                }
            }
            
            // View toggle & sync
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The remember key is the MutableState holder itself, not its value, so the lambda
                // is rebuilt only when a different holder is passed in. Flipping the mode does not
                // rebuild it, which is fine because the lambda reads viewMode when it is clicked.
                val toggleMode = remember(viewMode) { { viewModeToggle(viewMode) } }
                Surface(
                    onClick = toggleMode,
                    shape = RoundedCornerShape(6.dp),
                    color = Color(0xFFF1F5F9),
                    border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                ) {
                    ViewModeToggle(viewMode)
                }
                
                // refreshAction is called on every recomposition and its return value becomes the
                // click handler. It gets exactly the same arguments as the retry button in the
                // error state.
                IconButton(
                    onClick = refreshAction(scope, isLoading, errorMessage, apiService, users, branches, staffList),
                    modifier = Modifier.size(32.dp)
                ) {
                    refreshIconContent()
                }
            }
        }

        // This divider sits outside the when block, so it separates the header from the content in
        // every state.
        Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))

        // Content block
        when {
            // The branches are checked in order, so loading wins over an error and an error wins
            // over an empty list. For example, with isLoading true and errorMessage set to any
            // text, only the spinner is shown.
            isLoading.value -> {
                Box(modifier = Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(modifier = Modifier.size(32.dp), color = navy)
                }
            }
            errorMessage.value != null -> {
                Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // This branch is entered only after a non-null check, so the fallback text
                        // appears only if the value reads null on this second read.
                        Text(text = errorMessage.value ?: "An error occurred", color = Color(0xFFDC2626), fontSize = 13.sp)
                        // Retry is built from the same state holders and service as the header
                        // refresh button.
                        Button(onClick = errorRetryAction(scope, isLoading, errorMessage, apiService, users, branches, staffList), colors = ButtonDefaults.buttonColors(containerColor = navy)) {
                            errorRetryContent()
                        }
                    }
                }
            }
            // The empty message depends on filteredManagers only. It therefore appears whenever
            // that list is empty, even if divisionManagers has entries.
            filteredManagers.isEmpty() -> {
                Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(imageVector = Icons.Filled.CorporateFare, contentDescription = null, modifier = Modifier.size(40.dp), tint = Color(0xFF94A3B8))
                        Text(text = "No divisions configured", color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Text(text = "Create a Division Manager from Users, then allocate branches here.", color = Color(0xFF64748B), fontSize = 12.sp, textAlign = TextAlign.Center)
                    }
                }
            }
            else -> {
                // Any value other than exactly "table" selects the card layout, including
                // unexpected strings.
                if (viewMode.value == "table") {
                    // Horizontally scrollable table view
                    val tableScrollState = rememberScrollState()
                    // The header and every row sit inside one horizontally scrolling column, so
                    // their fixed-width cells stay lined up. Each row is 130+120+140+220+90 =
                    // 700dp of cells plus 28dp of horizontal padding, which is 728dp in total.
                    Column(modifier = Modifier.fillMaxWidth().horizontalScroll(tableScrollState)) {
                        // Table headers
                        Row(
                            modifier = Modifier
                                .background(Color(0xFFF8FAFC))
                                .padding(horizontal = 14.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // These header widths must stay equal to the widths of the matching
                            // row cells below, or the columns drift apart.
                            Text(text = "DIVISION", modifier = Modifier.width(130.dp), color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp)
                            Text(text = "DIVISION CODE", modifier = Modifier.width(120.dp), color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp)
                            Text(text = "DIVISION MANAGER", modifier = Modifier.width(140.dp), color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp)
                            Text(text = "ASSIGNED BRANCHES", modifier = Modifier.width(220.dp), color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp)
                            Text(text = "ACTIONS", modifier = Modifier.width(90.dp), color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp, textAlign = TextAlign.Center)
                        }
                        Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))

                        // Rows are emitted in a plain Column rather than a lazy list, so every
                        // manager is composed at once.
                        filteredManagers.forEachIndexed { index, manager ->
                            val divName = getDivisionName(context, manager.id, manager.branchName, manager.username)
                            // The argument is the manager's position within filteredManagers, so
                            // the same manager can be passed a different index when the filtered
                            // list changes.
                            val divCode = getDivisionCode(context, manager.id, index)
                            val managerDisplayName = formatManagerDisplayName(staffList, manager)
                            // A null branch list is treated as empty, so it shows the "No branches
                            // assigned" text.
                            val assignedNames = manager.divisionBranchNames ?: emptyList()

                            // Even indices get a white background and odd ones a near-white tint:
                            // index 0 is white, index 1 is tinted.
                            Row(
                                modifier = Modifier
                                    .background(if (index % 2 == 0) Color.White else Color(0xFFFDFEFE))
                                    .padding(horizontal = 14.dp, vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // 1. Division Name
                                Text(text = divName, modifier = Modifier.width(130.dp), color = Color(0xFF0F172A), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                                
                                // 2. Division Code
                                Box(modifier = Modifier.width(120.dp), contentAlignment = Alignment.TopStart) {
                                    Surface(
                                        shape = RoundedCornerShape(4.dp),
                                        color = Color(0xFFF1F5F9),
                                        border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                                    ) {
                                        DivisionCodeLabel(divCode)
                                    }
                                }

                                // 3. Division Manager
                                Text(text = managerDisplayName, modifier = Modifier.width(140.dp), color = Color(0xFF334155), fontSize = 13.sp)

                                // 4. Assigned Branches
                                Box(modifier = Modifier.width(220.dp), contentAlignment = Alignment.TopStart) {
                                    // An empty list shows placeholder text instead of an empty
                                    // chip row.
                                    if (assignedNames.isEmpty()) {
                                        Text(text = "No branches assigned", color = Color(0xFF94A3B8), fontSize = 12.sp)
                                    } else {
                                        // The chips scroll inside their 220dp cell, separately
                                        // from the table scroll. Each row's scroll state is
                                        // remembered at its place in the composition, so a row's
                                        // offset stays tied to its position in the list.
                                        Row(
                                            modifier = Modifier.horizontalScroll(rememberScrollState()),
                                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            assignedNames.forEach { bName ->
                                                Surface(
                                                    shape = RoundedCornerShape(12.dp),
                                                    color = Color(0xFFEFF6FF),
                                                    border = BorderStroke(1.dp, Color(0xFFBFDBFE))
                                                ) {
                                                    BranchNameLabel(bName)
                                                }
                                            }
                                        }
                                    }
                                }

                                // 5. Actions (View & Edit)
                                Row(
                                    modifier = Modifier.width(90.dp),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The view button is shown for every row. divisionManageAction
                                    // is given the row's manager and the shared
                                    // viewingDivisionUser holder, and its result becomes the click
                                    // handler.
                                    Surface(
                                        onClick = divisionManageAction(manager, viewingDivisionUser),
                                        modifier = Modifier.size(30.dp),
                                        shape = RoundedCornerShape(6.dp),
                                        color = Color.White,
                                        border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                                    ) {
                                        manageViewIconContent()
                                    }

                                    // The spacer sits inside the check, so there is no gap when
                                    // the edit button is hidden. With both buttons the content is
                                    // 30+6+30 = 66dp, which fits the 90dp actions column.
                                    if (isSuperAdmin) {
                                        Spacer(modifier = Modifier.width(6.dp))
                                        Surface(
                                            onClick = divisionEditAction(manager, editingDivisionUser),
                                            modifier = Modifier.size(30.dp),
                                            shape = RoundedCornerShape(6.dp),
                                            color = Color.White,
                                            border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                                        ) {
                                            manageEditIconContent()
                                        }
                                    }
                                }
                            }

                            // Dividers go only between rows. With three managers, rows 0 and 1 get
                            // one and the last row does not.
                            if (index < filteredManagers.size - 1) {
                                Divider(thickness = 1.dp, color = Color(0xFFF1F5F9))
                            }
                        }
                    }
                } else {
                    // Grid card view
                    Column(modifier = Modifier.fillMaxWidth().padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The card layout repeats the table's four per-manager computations, so
                        // any change to how those values are derived must be made in both places.
                        filteredManagers.forEachIndexed { index, manager ->
                            val divName = getDivisionName(context, manager.id, manager.branchName, manager.username)
                            val divCode = getDivisionCode(context, manager.id, index)
                            val managerDisplayName = formatManagerDisplayName(staffList, manager)
                            val assignedNames = manager.divisionBranchNames ?: emptyList()

                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                colors = CardDefaults.cardColors(containerColor = Color(0xFFFAFAFC)),
                                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                            ) {
                                // cardContent receives the computed values together with the
                                // manager, isSuperAdmin and both selection holders, so it can draw
                                // the card and wire its own view and edit actions.
                                cardContent(divName, managerDisplayName, divCode, assignedNames, isSuperAdmin, manager, viewingDivisionUser, editingDivisionUser)
                            }
                        }
                    }
                }
            }
        }
    }
}
