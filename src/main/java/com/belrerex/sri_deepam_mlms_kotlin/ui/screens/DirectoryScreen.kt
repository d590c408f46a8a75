/*
 * Builds a directory screen that loads its lists from the API in one pass and shows them under
 * tabs that depend on the user's role, with add and edit forms and confirm dialogs drawn over the
 * tabs. DirectoryScreen holds the screen state in remembered MutableState holders and passes them
 * to CentresTab and MembersTab, which write selections and open-form requests back into them.
 * Loading runs in a LaunchedEffect keyed on a reload counter, so a finished form or status change
 * only bumps the counter to fetch everything again. Status changes pass through a confirm dialog
 * and then one shared launcher that reports the outcome.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.AppStatusBadge
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SurfaceColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import com.belrerex.sri_deepam_mlms_kotlin.util.formatTimeHrMin
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.util.concurrent.CancellationException

/**
 * Age filter labels. The first entry is the "no filter" value that ageMatches and MembersTab's
 * anyFilter compare by its exact text, so those checks and this list must keep the same spelling.
 */
private val AGE_FILTERS = listOf("All Ages", "18-30", "31-45", "46+")

/**
 * Every label other than "All Ages" and "46+" is read as a "lo-hi" range with inclusive ends, for
 * example "31-45" gives 31..45, so age 45 matches and 46 does not. Any new label must keep that
 * form, or toInt throws. A null age fails every filter except "All Ages".
 */
private fun ageMatches(filter: String, age: Int?): Boolean = when (filter) {
    "All Ages" -> true
    "46+" -> age != null && age >= 46
    else -> age != null && age in filter.substringBefore('-').toInt()..filter.substringAfter('-').toInt()
}

/**
 * Directory of members (search and "Filtered by" chips), centres with their groups, branches, staff,
 * users and loan products, with the forms to add and edit them. Branches and users are for
 * SUPER_ADMIN and ADMIN; only a branch manager's members and centres are narrowed to the branch (the
 * loaders' own rule). Every change reloads the lists.
 */
@Composable
fun DirectoryScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    initialTab: String,
    initialFilter: String?,
    onSelectMember: (Int) -> Unit,
    onApplyLoan: (Member) -> Unit,
    onPreselectLoanIds: (Int?, Int?) -> Unit
) {
    // With no stored role the screen behaves as a field manager: no admin tabs, and the group
    // status toggle in CentresTab is hidden.
    val userRole = sessionManager.getRole() ?: "FIELD_MANAGER"
    // Passed to the member and centre loaders and to the centre and staff forms; it may be null.
    val userBranchId = sessionManager.getBranchId()
    // Decides whether the Branches and Users tabs exist, whether users are fetched, and whether
    // Add Staff and Add Product are offered.
    val isAdmin = userRole == "SUPER_ADMIN" || userRole == "ADMIN"
    // Management and division managers look on; the other roles build centres and groups.
    val canCreateStructure = userRole != "MANAGEMENT" && userRole != "DIVISION_MANAGER"

    // Each list starts empty and is replaced as a whole by the loader, so the tabs never see a
    // half-filled list.
    val members = remember { mutableStateOf<List<Member>>(emptyList()) }
    val centres = remember { mutableStateOf<List<Centre>>(emptyList()) }
    val groups = remember { mutableStateOf<List<Group>>(emptyList()) }
    val branches = remember { mutableStateOf<List<Branch>>(emptyList()) }
    val staff = remember { mutableStateOf<List<Staff>>(emptyList()) }
    val users = remember { mutableStateOf<List<User>>(emptyList()) }
    val products = remember { mutableStateOf<List<LoanProduct>>(emptyList()) }
    // Ids of members holding an ACTIVE loan, handed to the member rows of both the Members tab and
    // the group view.
    val membersWithLoans = remember { mutableStateOf<Set<Int>>(emptySet()) }
    // Bumping this counter restarts the LaunchedEffect below, which cancels any load still running
    // and fetches every list again.
    val reload = remember { mutableStateOf(0) }
    // Starts true so the progress bar shows during the first load; only the loader's finally block
    // clears it.
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val infoMessage = remember { mutableStateOf<String?>(null) }
    // Keyed on initialTab, so a new tab requested by the caller replaces the user's tab choice.
    var tab by remember(initialTab) { mutableStateOf(initialTab) }

    // The open form: its kind and the record it edits (null to create).
    val openForm = remember { mutableStateOf<Pair<String, Any?>?>(null) }
    // Selected centre by id, so after a reload the centre is looked up again in the fresh list.
    val selectedCentreId = remember { mutableStateOf<Int?>(null) }
    // Holds a Group, but CentresTab matches it against the fresh list by id only.
    val selectedGroup = remember { mutableStateOf<Group?>(null) }
    // Each confirm or detail holder below opens its dialog while non-null; clearing it closes the
    // dialog.
    val confirmGroupStatusDialog = remember { mutableStateOf<Group?>(null) }
    val confirmCentreStatus = remember { mutableStateOf<Centre?>(null) }
    val selectedStaffForModal = remember { mutableStateOf<Staff?>(null) }
    val selectedStaffForEdit = remember { mutableStateOf<Staff?>(null) }
    val selectedProductForDetail = remember { mutableStateOf<LoanProduct?>(null) }
    val confirmStatusDialog = remember { mutableStateOf<LoanProduct?>(null) }
    val resetPasswordFor = remember { mutableStateOf<User?>(null) }
    // Grouping pattern for amounts with no decimals, for example 125000 is shown as 125,000.
    val currencyFormat = remember { DecimalFormat("#,##0") }
    // Coroutines for status changes; they are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Loads run one after another. The first failure skips the remaining loads, so lists fetched
    // before it show new data and the rest keep their previous values.
    LaunchedEffect(reload.value) {
        try {
            members.value = fetchMembers(apiService, userRole == "BRANCH_MANAGER", userBranchId)
            centres.value = fetchCentres(apiService, userRole == "BRANCH_MANAGER", userBranchId)
            groups.value = fetchGroups(apiService)
            branches.value = fetchBranchesOrEmpty(apiService)
            staff.value = fetchStaff(apiService)
            products.value = apiService.getLoanProducts()
            // Only loans whose status is exactly "ACTIVE" count, and loans without a member id are
            // dropped.
            membersWithLoans.value = fetchLoans(apiService).filter { it.status == "ACTIVE" }.mapNotNull { it.memberId }.toSet()
            // Users are fetched only for admins, so for other roles the list stays empty, which
            // matches the missing Users tab.
            if (isAdmin) users.value = fetchUsers(apiService)
        } catch (e: Exception) {
            // Restarting or leaving the effect cancels it. Rethrowing keeps that cancellation out
            // of the error text; the java.util.concurrent type is the one coroutines throw on the
            // JVM.
            if (e is CancellationException) throw e
            errorMessage.value = parseError(e)
        } finally {
            // A successful reload does not clear an earlier error message; only changeStatus does
            // that.
            isLoading.value = false
        }
    }
    // Dismissing a form closes it without reloading; formDone below also refetches every list.
    val closeForm = { openForm.value = null }
    val formDone: () -> Unit = {
        openForm.value = null
        reload.value++
    }
    // Runs one status update in the screen scope. On success it clears any error, shows the done
    // text and reloads. On failure it shows the parsed error and keeps the old info message.
    fun changeStatus(done: String, call: suspend () -> Unit) {
        scope.launch {
            try {
                call()
                errorMessage.value = null
                infoMessage.value = done
                reload.value++
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                errorMessage.value = parseError(e)
            }
        }
    }

    // listOfNotNull drops the admin-only pairs for other roles, so a non-admin sees four tabs and
    // an admin sees six.
    val tabs = listOfNotNull(
        "members" to "Members", "centres" to "Centres", ("branches" to "Branches").takeIf { isAdmin },
        "staff" to "Staff", ("users" to "Users").takeIf { isAdmin }, "products" to "Products"
    )
    // A tab that is not visible to this role, such as "users" for a field manager, falls back to
    // "members", so selectedTabIndex below is never -1.
    val currentTab = tab.takeIf { key -> tabs.any { it.first == key } } ?: "members"

    // The dialogs after the Column are drawn later in the Box, so they sit over the tab content.
    Box(Modifier.fillMaxSize().background(BackgroundColor)) {
        Column(Modifier.fillMaxSize()) {
            Text(
                "Directory", style = MaterialTheme.typography.headlineSmall, color = Navy, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp)
            )
            ScrollableTabRow(
                selectedTabIndex = tabs.indexOfFirst { it.first == currentTab },
                containerColor = SurfaceColor, contentColor = Navy, edgePadding = 8.dp
            ) {
                tabs.forEach { (key, label) ->
                    Tab(selected = key == currentTab, onClick = { tab = key }, text = { Text(label) })
                }
            }
            // Error and info lines can both show at once, for example an older error above a newer
            // success message.
            if (isLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = Navy)
            errorMessage.value?.let { Text(it, color = ErrorText, modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) }
            infoMessage.value?.let { Text(it, color = SuccessText, modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) }
            // weight(1f) gives the tab body all the height left below the header, tab row and
            // message lines.
            Box(Modifier.weight(1f).padding(horizontal = 16.dp)) {
                // Any tab key not listed here, "members" included, shows the Members tab.
                when (currentTab) {
                    "centres" -> CentresTab(
                        centres.value, groups.value, members.value, membersWithLoans.value, selectedCentreId, selectedGroup,
                        confirmGroupStatusDialog, confirmCentreStatus, canCreateStructure, userRole, openForm,
                        onPreselectLoanIds, onSelectMember, onApplyLoan
                    )
                    "branches" -> LazyColumn {
                        // Creating a record opens the form with null; tapping a row passes that
                        // record for editing.
                        item { AddButton("+ Add Branch") { openForm.value = "branch" to null } }
                        items(branches.value, key = { it.id }) { b ->
                            DirectoryRow({ openForm.value = "branch" to b }) {
                                Column(Modifier.weight(1f)) {
                                    Text(b.name, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                                    Text(listOfNotNull(b.code, b.address).joinToString(" · "), color = TextSecondary, fontSize = 12.sp)
                                }
                                Surface(shape = RoundedCornerShape(50), color = SurfaceColor, modifier = Modifier.border(1.dp, BorderColor, RoundedCornerShape(50))) {
                                    // Any status other than "INACTIVE", null included, is shown as
                                    // active.
                                    ActiveStatusLabel(b.status != "INACTIVE")()
                                }
                            }
                        }
                    }
                    "staff" -> {
                        // Read here in composition so the staff rows get the Context.
                        val context = LocalContext.current
                        // The list is read once, so the item count, the keys and each row come
                        // from the same snapshot of staff.value.
                        val list = staff.value
                        LazyColumn {
                            // Only admins get the create button. Editing and details go through
                            // selectedStaffForEdit and selectedStaffForModal, not openForm.
                            if (isAdmin) item { AddButton("+ Add Staff") { openForm.value = "staff" to null } }
                            items(list.size, key = DirectoryItemKey({ s: Staff -> s.id }, list)) { index ->
                                StaffItemContent(list, userRole, selectedStaffForModal, selectedStaffForEdit, context)
                                    .invoke(this, index, currentComposer, 0)
                            }
                        }
                    }
                    "users" -> LazyColumn {
                        item { AddButton("+ Add User") { openForm.value = "user" to null } }
                        items(users.value, key = { it.id }) { u ->
                            DirectoryRow({ openForm.value = "user" to u }) {
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                    Text(u.username, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                                    // Role and branch name are joined with " · ", and a missing
                                    // one is left out.
                                    Text(listOfNotNull(u.role, u.branchName).joinToString(" · "), color = TextSecondary, fontSize = 12.sp)
                                    // The line is shown only when the user has at least one
                                    // division branch name.
                                    if (!u.divisionBranchNames.isNullOrEmpty()) {
                                        Text("Branches: " + u.divisionBranchNames.joinToString(", "), color = TextSecondary, fontSize = 12.sp)
                                    }
                                    // A user with no status is shown as ACTIVE.
                                    AppStatusBadge(status = u.status ?: "ACTIVE")
                                }
                                // This only opens ResetPasswordDialog; the result comes back
                                // through its callback further down.
                                IconButton(onClick = { resetPasswordFor.value = u }) {
                                    Icon(Icons.Default.LockReset, contentDescription = "Reset password of ${u.username}", tint = Navy)
                                }
                            }
                        }
                    }
                    "products" -> {
                        // As with staff, one snapshot of the product list feeds the count, keys
                        // and rows.
                        val list = products.value
                        LazyColumn {
                            if (isAdmin) item { AddButton("+ Add Product") { openForm.value = "product" to null } }
                            items(list.size, key = DirectoryItemKey({ p: LoanProduct -> p.id }, list)) { index ->
                                LoanProductItemContent(list, userRole, currencyFormat, selectedProductForDetail, confirmStatusDialog)
                                    .invoke(this, index, currentComposer, 0)
                            }
                        }
                    }
                    else -> MembersTab(
                        members.value, centres.value, groups.value, membersWithLoans.value, initialFilter, onSelectMember, onApplyLoan
                    )
                }
            }
        }

        // The record carried by the open form; its type depends on the kind string. Each kind is
        // set only by its own button: a Centre for "centre" and "group", a Branch, or a User.
        val formFor = openForm.value?.second
        when (openForm.value?.first) {
            "centre" -> CentreFormModalDialog(
                apiService, formFor as Centre?, branches.value, staff.value, userRole, userBranchId, closeForm, formDone
            )
            "group" -> (formFor as Centre).let { c ->
                val next = (groups.value.filter { it.centreId == c.id }.maxOfOrNull { it.groupNumber ?: 0 } ?: 0) + 1
                // The next group number is the highest number in that centre plus one, with a null
                // number counting as 0. Groups 1, 2 and 4 give 5; a centre with no groups gives 1.
                GroupFormDialog(apiService, c, next, closeForm, formDone)
            }
            "branch" -> BranchFormDialog(apiService, formFor as Branch?, closeForm, formDone)
            "staff" -> StaffFormDialog(apiService, null, branches.value, userBranchId, closeForm, formDone)
            "user" -> UserFormDialog(apiService, formFor as User?, branches.value, staff.value, closeForm, formDone)
            "product" -> LoanProductFormDialog(apiService, closeForm, formDone)
        }
        // Staff editing has its own holder, so the create form under openForm and this edit form
        // can be open at the same time; saving closes it and reloads like formDone.
        selectedStaffForEdit.value?.let { s ->
            StaffFormDialog(apiService, s, branches.value, userBranchId, { selectedStaffForEdit.value = null }) {
                selectedStaffForEdit.value = null
                reload.value++
            }
        }
        // Only SUPER_ADMIN gets the extra flag in the staff detail dialog.
        selectedStaffForModal.value?.let { StaffDetailDialog(apiService, it, userRole == "SUPER_ADMIN") { selectedStaffForModal.value = null } }
        selectedProductForDetail.value?.let { ProductDetailDialog(it, currencyFormat) { selectedProductForDetail.value = null } }
        // A successful reset shows the returned message but does not reload, since no list
        // changes.
        resetPasswordFor.value?.let { u ->
            ResetPasswordDialog(apiService, u, { resetPasswordFor.value = null }) { message ->
                resetPasswordFor.value = null
                // Replaces any earlier info text; the error line is left as it is.
                infoMessage.value = message
            }
        }
        // The three confirm dialogs flip the status the same way: INACTIVE becomes ACTIVE, and any
        // other value, null included, becomes INACTIVE.
        confirmGroupStatusDialog.value?.let { g ->
            val to = if (g.status == "INACTIVE") "ACTIVE" else "INACTIVE"
            // The dialog is cleared before the update starts, so it closes at once and the outcome
            // appears later in the message lines.
            StatusConfirmDialog(
                if (to == "ACTIVE") "Activate Group ${g.groupNumber}?" else "Deactivate Group ${g.groupNumber}?",
                "The group's status becomes $to.",
                onConfirm = {
                    confirmGroupStatusDialog.value = null
                    changeStatus("Group ${g.groupNumber} is now $to") { apiService.updateGroupStatus(g.id, to) }
                },
                onDismiss = { confirmGroupStatusDialog.value = null }
            )
        }
        // The centre is the one captured when the button was pressed, so its id stays fixed even
        // if a reload replaces the list first.
        confirmCentreStatus.value?.let { c ->
            val to = if (c.status == "INACTIVE") "ACTIVE" else "INACTIVE"
            StatusConfirmDialog(
                if (to == "ACTIVE") "Activate ${c.name}?" else "Deactivate ${c.name}?",
                "The centre's status becomes $to.",
                onConfirm = {
                    confirmCentreStatus.value = null
                    changeStatus("${c.name} is now $to") { apiService.updateCentreStatus(c.id, to) }
                },
                onDismiss = { confirmCentreStatus.value = null }
            )
        }
        // The same confirm-and-flip flow for loan products; the detail and status actions come
        // from the product rows.
        confirmStatusDialog.value?.let { p ->
            val to = if (p.status == "INACTIVE") "ACTIVE" else "INACTIVE"
            StatusConfirmDialog(
                if (to == "ACTIVE") "Activate ${p.name}?" else "Deactivate ${p.name}?",
                "The product's status becomes $to.",
                onConfirm = {
                    confirmStatusDialog.value = null
                    changeStatus("${p.name} is now $to") { apiService.updateLoanProductStatus(p.id, to) }
                },
                onDismiss = { confirmStatusDialog.value = null }
            )
        }
    }
}

/**
 * Full-width button on the Navy theme, used at the top of each list that can create records.
 */
@Composable
private fun AddButton(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = Navy),
        shape = RoundedCornerShape(10.dp),
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
    ) { Text(text, fontWeight = FontWeight.Bold) }
}

/** Members: search, the filter panel (applied on "Apply Filters"), the "Filtered by" chips and the rows. */
@Composable
private fun MembersTab(
    members: List<Member>,
    centres: List<Centre>,
    groups: List<Group>,
    membersWithLoans: Set<Int>,
    initialFilter: String?,
    onSelectMember: (Int) -> Unit,
    onApplyLoan: (Member) -> Unit
) {
    // Search applies on every keystroke; the panel filters wait for "Apply Filters".
    var search by remember { mutableStateOf("") }
    var showFilters by remember { mutableStateOf(false) }
    // Every filter has an applied value that the list uses and a temp value that the panel edits.
    // Apply copies all four temp values over at once.
    val appliedFilterCentre = remember { mutableStateOf("All Centres") }
    val tempFilterCentre = remember { mutableStateOf("All Centres") }
    val appliedFilterGroup = remember { mutableStateOf("All Groups") }
    val tempFilterGroup = remember { mutableStateOf("All Groups") }
    // A filter handed in by another screen is a member status, e.g. PENDING_KYC.
    val startStatus = initialFilter?.takeIf { it.isNotBlank() } ?: "All Statuses"
    // Keyed on initialFilter, so a new filter from another screen resets both status values. The
    // other filters keep their choices.
    val appliedFilterStatus = remember(initialFilter) { mutableStateOf(startStatus) }
    val tempFilterStatus = remember(initialFilter) { mutableStateOf(startStatus) }
    val appliedFilterAge = remember { mutableStateOf("All Ages") }
    val tempFilterAge = remember { mutableStateOf("All Ages") }
    // Remembered with onSelectMember as its key, so the rows get the same lambda on each
    // recomposition until the callback changes.
    val onNavigateToMember = remember(onSelectMember) { { m: Member -> onSelectMember(m.id) } }

    // Trimmed, so a search of spaces only counts as empty and shows every member.
    val q = search.trim()
    // The name and code matches ignore case, while mobile is a plain substring match; "98" finds
    // mobile "9876543210". The code prefers displayMemberCode, falls back to memberCode and then
    // to an empty string. The group test compares the "Group N" label, so with "All Centres" a
    // group number matches members of every centre.
    val filtered = members.filter { m ->
        (q.isEmpty() || m.name.contains(q, true) || (m.displayMemberCode ?: m.memberCode ?: "").contains(q, true) ||
            (m.mobile ?: "").contains(q)) &&
            (appliedFilterCentre.value == "All Centres" || m.centreName == appliedFilterCentre.value) &&
            (appliedFilterGroup.value == "All Groups" || "Group ${m.groupNumber}" == appliedFilterGroup.value) &&
            (appliedFilterStatus.value == "All Statuses" || m.status.equals(appliedFilterStatus.value, true)) &&
            ageMatches(appliedFilterAge.value, m.age)
    }
    // The search box is not counted, so the chips row shows only for filters set in the panel.
    val anyFilter = appliedFilterCentre.value != "All Centres" || appliedFilterGroup.value != "All Groups" ||
        appliedFilterStatus.value != "All Statuses" || appliedFilterAge.value != "All Ages"

    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = search, onValueChange = { search = it }, label = { Text("Search members") },
                singleLine = true, modifier = Modifier.weight(1f)
            )
            // Closing the panel without Apply leaves the temp values as they were; the list still
            // uses the applied ones.
            TextButton(onClick = { showFilters = !showFilters }) { Text("Filters", color = Navy) }
        }
        if (showFilters) {
            Column(
                Modifier.fillMaxWidth().padding(vertical = 6.dp).background(SurfaceColor, RoundedCornerShape(10.dp))
                    .border(1.dp, BorderColor, RoundedCornerShape(10.dp)).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Centres are offered and matched by name, so two centres with the same name
                // cannot be told apart here.
                ChoiceField("CENTRE", tempFilterCentre, listOf("All Centres") + centres.map { it.name })
                // Groups of the chosen centre, or of all centres.
                val centreId = centres.find { it.name == tempFilterCentre.value }?.id
                // Only group numbers are offered, with duplicates across centres removed and
                // sorted, for example 1, 2, 3 even when several centres have a Group 2.
                val groupNames = groups.filter { centreId == null || it.centreId == centreId }
                    .mapNotNull { it.groupNumber }.distinct().sorted().map { "Group $it" }
                ChoiceField("GROUP", tempFilterGroup, listOf("All Groups") + groupNames)
                // Status options come from the loaded members' statuses, with duplicates removed
                // and in sorted order.
                ChoiceField("STATUS", tempFilterStatus, listOf("All Statuses") + members.mapNotNull { it.status }.distinct().sorted())
                ChoiceField("AGE", tempFilterAge, AGE_FILTERS)
                Button(
                    onClick = {
                        appliedFilterCentre.value = tempFilterCentre.value
                        appliedFilterGroup.value = tempFilterGroup.value
                        appliedFilterStatus.value = tempFilterStatus.value
                        appliedFilterAge.value = tempFilterAge.value
                        showFilters = false
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Navy),
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Apply Filters") }
            }
        }
        LazyColumn {
            if (anyFilter) {
                item {
                    // The chips row gets both values of each filter, so clearing a chip can reset
                    // the applied and the temp value together.
                    DirectoryFilterSummaryItem(
                        appliedFilterCentre, tempFilterCentre, appliedFilterGroup, tempFilterGroup,
                        appliedFilterStatus, tempFilterStatus, appliedFilterAge, tempFilterAge
                    )
                }
            }
            // Counts the members left after search and filters, not all members.
            item { Text("${filtered.size} members", color = TextSecondary, fontSize = 12.sp, modifier = Modifier.padding(vertical = 4.dp)) }
            memberItems(filtered, membersWithLoans, onNavigateToMember, onApplyLoan)
        }
    }
}

/**
 * Shared by the Members tab and the group view, so both show members with the same row, key and
 * content-type setup; rows are addressed by index into the list given here.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.memberItems(
    list: List<Member>, membersWithLoans: Set<Int>, onNavigateToMember: (Member) -> Unit, onApplyLoan: (Member) -> Unit
) = items(
    list.size,
    key = DirectoryItemKey(MemberIdKey, list),
    contentType = DirectoryItemContentType(DirectoryItemDefaultContentType, list)
) { index ->
    DirectoryMemberItemContent(list, membersWithLoans, onNavigateToMember, 0, onApplyLoan).invoke(this, index, currentComposer, 0)
}

/** Centres, then one centre's groups, then one group with its members. */
@Composable
private fun CentresTab(
    centres: List<Centre>,
    groups: List<Group>,
    members: List<Member>,
    membersWithLoans: Set<Int>,
    selectedCentreId: MutableState<Int?>,
    selectedGroup: MutableState<Group?>,
    confirmGroupStatusDialog: MutableState<Group?>,
    confirmCentreStatus: MutableState<Centre?>,
    canCreateStructure: Boolean,
    userRole: String,
    openForm: MutableState<Pair<String, Any?>?>,
    onPreselectLoanIds: (Int?, Int?) -> Unit,
    onSelectMember: (Int) -> Unit,
    onApplyLoan: (Member) -> Unit
) {
    // Null when nothing is selected or the selected centre is missing from the reloaded list, and
    // in both cases the centre list is shown.
    val centre = centres.find { it.id == selectedCentreId.value }
    // Looked up again in the fresh group list by id, so a reload shows the new status and counts.
    // The centre check makes a group left over from another centre show that centre's group list
    // instead.
    val group = groups.find { it.id == selectedGroup.value?.id && it.centreId == centre?.id }
    val onNavigateToMember = remember(onSelectMember) { { m: Member -> onSelectMember(m.id) } }
    // The view depends on which selections resolve: no centre shows all centres, a centre without
    // a matching group shows its groups, and both show the group with its members.
    if (centre == null) {
        LazyColumn {
            // Only roles allowed to build structure can add or edit centres and groups or change
            // their status.
            if (canCreateStructure) item { AddButton("+ Add Centre") { openForm.value = "centre" to null } }
            items(centres, key = { it.id }) { c ->
                DirectoryRow({ selectedCentreId.value = c.id }) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(c.name, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                        // Code, collection day and time are joined with " · ". An empty formatted
                        // time becomes null so no empty part is added.
                        Text(
                            listOfNotNull(c.code, c.collectionDay, formatTimeHrMin(c.centreTime).ifEmpty { null }).joinToString(" · "),
                            color = TextSecondary, fontSize = 12.sp
                        )
                        // Group count over capacity, with 5 used when maxGroups is null; for
                        // example "Groups 3/5".
                        Text(
                            "Field staff: ${c.fieldManagerName ?: "Unassigned"} · Groups ${groups.count { it.centreId == c.id }}/${c.maxGroups ?: 5}",
                            color = TextSecondary, fontSize = 12.sp
                        )
                        AppStatusBadge(status = c.status)
                    }
                    if (canCreateStructure) {
                        IconButton(onClick = { openForm.value = "centre" to c }) {
                            Icon(Icons.Default.Edit, contentDescription = "Edit ${c.name}", tint = Navy)
                        }
                    }
                }
            }
        }
    } else if (group == null) {
        // sortedBy puts groups with a null number first, then 1, 2 and so on.
        val centreGroups = groups.filter { it.centreId == centre.id }.sortedBy { it.groupNumber }
        LazyColumn {
            item {
                // Going back clears only the centre. The selected group is kept, so opening the
                // same centre again goes straight back to that group.
                Text(
                    "< All Centres", color = Navy, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clickable { selectedCentreId.value = null }.padding(vertical = 8.dp)
                )
            }
            item {
                Column(
                    Modifier.fillMaxWidth().background(SurfaceColor, RoundedCornerShape(10.dp))
                        .border(1.dp, BorderColor, RoundedCornerShape(10.dp)).padding(12.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("${centre.name} (${centre.code})", color = Navy, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        AppStatusBadge(status = centre.status)
                    }
                    DetailLine("Branch", centre.branchName)
                    DetailLine("Collection", listOfNotNull(centre.collectionDay, formatTimeHrMin(centre.centreTime)).joinToString(" "))
                    DetailLine("Field Staff", centre.fieldManagerName ?: "Unassigned")
                    // 50 members and 5 groups are the values shown when the centre sets no limit.
                    DetailLine("Capacity", "${centre.memberCapacity ?: 50} members, ${centre.maxGroups ?: 5} groups")
                    centre.remarks?.let { DetailLine("Remarks", it) }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Passes the centre with no group to the caller's loan preselection.
                        OutlinedButton(onClick = { onPreselectLoanIds(centre.id, null) }) { Text("Enroll Member") }
                        if (canCreateStructure) OutlinedButton(onClick = { openForm.value = "group" to centre }) { Text("+ Add Group") }
                    }
                    if (canCreateStructure) {
                        TextButton(onClick = { confirmCentreStatus.value = centre }) {
                            Text(if (centre.status == "INACTIVE") "Activate Centre" else "Deactivate Centre", color = ErrorText)
                        }
                    }
                }
            }
            items(centreGroups, key = { it.id }) { g ->
                DirectoryRow({ selectedGroup.value = g }) {
                    Column(Modifier.weight(1f)) {
                        Text("Group ${g.groupNumber}", color = TextPrimary, fontWeight = FontWeight.SemiBold)
                        Text(
                            "Members: ${members.count { it.groupId == g.id }} / ${g.maxMembers ?: 5}",
                            color = TextSecondary, fontSize = 12.sp
                        )
                    }
                    AppStatusBadge(status = g.status ?: "ACTIVE")
                    // Field managers may create structure but do not get the group status toggle.
                    if (canCreateStructure && userRole != "FIELD_MANAGER") {
                        IconButton(onClick = ConfirmGroupStatusAction(g, confirmGroupStatusDialog)) { ActivationIcon(g.status != "INACTIVE")() }
                    }
                }
            }
        }
    } else {
        // A group's members are matched by groupId, the same test as the member count in the group
        // rows.
        val groupMembers = members.filter { it.groupId == group.id }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            item { GroupDetailCentreRow(selectedGroup, centre)(this) }
            item {
                Surface(color = Navy, shape = RoundedCornerShape(12.dp)) {
                    // A group with no number is passed as 0.
                    GroupCardContent(group, groupMembers, centre, group.groupNumber ?: 0, confirmGroupStatusDialog, canCreateStructure, userRole)
                }
            }
            item {
                // Passes both the centre and the group to the caller, unlike the centre card's
                // button, which passes no group.
                OutlinedButton(onClick = { onPreselectLoanIds(centre.id, group.id) }, modifier = Modifier.fillMaxWidth()) {
                    Text("Enroll into Group ${group.groupNumber}")
                }
            }
            // The members are added as items of this LazyColumn, after the header, card and enroll
            // button.
            memberItems(groupMembers, membersWithLoans, onNavigateToMember, onApplyLoan)
        }
    }
}
