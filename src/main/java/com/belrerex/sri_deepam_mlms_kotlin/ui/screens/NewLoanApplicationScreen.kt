/*
 * Shows a full-screen form for filing a loan application. The user narrows branch, centre, group
 * and member through cascading lists, then picks an active loan product and a purpose, and
 * submits. A chain of keyed LaunchedEffect blocks drives the cascade: setting a branch id reloads
 * that branch's centres and picks one, which reloads the groups, which reloads the members. All
 * state lives here in remembered MutableState holders, and the holders themselves go to
 * NewLoanApplicationColumnContent and the helpers, which lets them write back. Two dialogs add a
 * centre or a group inline and then select the new entry, and error texts clear themselves after
 * three seconds.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.GroupRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplicationSubmitRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.FullScreenFormDialog
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.FullScreenFormDialogLabel
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.FullScreenFormNavigation
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor as backgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The preselected ids seed the starting selections. Each reload effect also uses them as the
 * preferred pick whenever the current selection is missing from a freshly loaded list. onSubmitted
 * runs only after the submit call returns without throwing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewLoanApplicationScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    preselectedMemberId: Int? = null,
    preselectedBranchId: Int? = null,
    preselectedCentreId: Int? = null,
    preselectedGroupId: Int? = null,
    onBack: () -> Unit,
    onSubmitted: () -> Unit
) {
    // A missing role counts as "FIELD_MANAGER", so only a stored "BRANCH_MANAGER" role can lock
    // the branch.
    val userRole = sessionManager.getRole() ?: "FIELD_MANAGER"
    // The branch is locked only when both the role matches and a branch id is stored. A branch
    // manager without a stored branch id gets the same free choice as other roles.
    val branchLocked = userRole == "BRANCH_MANAGER" && sessionManager.getBranchId() != null

    var branches by remember { mutableStateOf<List<Branch>>(emptyList()) }
    // Several values are kept both as a MutableState holder and as a delegated var. The delegate
    // is used for local reads and writes, and the holder is handed to child composables and helper
    // actions that must change the same value.
    val centresState = remember { mutableStateOf<List<Centre>>(emptyList()) }
    var centres by centresState
    val groupsState = remember { mutableStateOf<List<Group>>(emptyList()) }
    var groups by groupsState
    var members by remember { mutableStateOf<List<Member>>(emptyList()) }
    var loanProducts by remember { mutableStateOf<List<LoanProduct>>(emptyList()) }

    // remember has no key here, so later changes to the preselected arguments do not reset the
    // selections after the first composition.
    val selectedBranchIdState = remember { mutableStateOf(preselectedBranchId) }
    var selectedBranchId by selectedBranchIdState
    val selectedCentreIdState = remember { mutableStateOf(preselectedCentreId) }
    var selectedCentreId by selectedCentreIdState
    val selectedGroupIdState = remember { mutableStateOf(preselectedGroupId) }
    var selectedGroupId by selectedGroupIdState
    val selectedMemberIdState = remember { mutableStateOf(preselectedMemberId) }
    var selectedMemberId by selectedMemberIdState
    // The loan product starts unselected; nothing in this screen picks one automatically.
    val selectedLoanProductIdState = remember { mutableStateOf<Int?>(null) }
    var selectedLoanProductId by selectedLoanProductIdState
    val purposeState = remember { mutableStateOf("") }
    var purpose by purposeState
    var isSubmitting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // The effect is keyed on the message, so a new, different message restarts the three-second
    // timer. Setting the same text again leaves the state equal and does not restart it.
    LaunchedEffect(errorMessage) {
        if (!errorMessage.isNullOrBlank()) {
            delay(3000)
            errorMessage = null
        }
    }

    val showCreateCentreDialogState = remember { mutableStateOf(false) }
    var showCreateCentreDialog by showCreateCentreDialogState
    val isSavingNewCentreState = remember { mutableStateOf(false) }
    // Stays true while a centre is being created; it is handed to FullScreenFormDialog as its
    // isSubmitting flag.
    var isSavingNewCentre by isSavingNewCentreState
    // An empty text means no error.
    val createCentreErrorState = remember { mutableStateOf("") }
    var createCentreError by createCentreErrorState

    // This works like the errorMessage timer, but it resets to an empty string rather than null to
    // match the rule above.
    LaunchedEffect(createCentreError) {
        if (createCentreError.isNotBlank()) {
            delay(3000)
            createCentreError = ""
        }
    }

    // The new-centre fields live at screen level, so they survive the dialog closing and
    // reopening. Only code handed these states can reset them.
    val newCentreNameState = remember { mutableStateOf("") }
    val newCentreName by newCentreNameState
    // The default "MON" matches the label of the collection-day option with id 1.
    val newCentreCollectionDayState = remember { mutableStateOf("MON") }
    val newCentreCollectionDay by newCentreCollectionDayState
    // The default "10:00" matches the centre-time option with id 9.
    val newCentreTimeStrState = remember { mutableStateOf("10:00") }
    val newCentreTimeStr by newCentreTimeStrState
    val newCentreCapacityState = remember { mutableStateOf("50") }
    val newCentreCapacity by newCentreCapacityState
    val newCentreMaxGroupsState = remember { mutableStateOf("5") }
    val newCentreMaxGroups by newCentreMaxGroupsState

    val showCreateGroupDialogState = remember { mutableStateOf(false) }
    var showCreateGroupDialog by showCreateGroupDialogState
    // This flag is never handed to another function, so a plain delegate is enough.
    var isSavingNewGroup by remember { mutableStateOf(false) }
    val createGroupErrorState = remember { mutableStateOf("") }
    var createGroupError by createGroupErrorState

    LaunchedEffect(createGroupError) {
        if (createGroupError.isNotBlank()) {
            delay(3000)
            createGroupError = ""
        }
    }

    // The group number is held as raw text and only parsed when the dialog is submitted.
    val newGroupNumberStrState = remember { mutableStateOf("1") }
    var newGroupNumberStr by newGroupNumberStrState

    // Coroutines launched in this scope are cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()

    // The Unit key runs this block once. Branches are loaded before the branch is chosen, so the
    // first-branch fallback sees the fetched list. A failed fetch leaves an empty list rather than
    // an error message.
    LaunchedEffect(Unit) {
        try {
            branches = apiService.getBranches()
        } catch (e: Exception) {
            branches = emptyList()
        }
        try {
            // Only products whose status is exactly "ACTIVE" are offered.
            loanProducts = apiService.getLoanProducts().filter { it.status == "ACTIVE" }
        } catch (e: Exception) {
            loanProducts = emptyList()
        }
        // An explicit preselected branch is never overridden. Otherwise a locked user gets their
        // own branch and everyone else gets the first fetched branch. The result is null if the
        // fetch failed or returned nothing.
        if (selectedBranchId == null) {
            selectedBranchId = if (branchLocked) sessionManager.getBranchId() else branches.firstOrNull()?.id
        }
    }

    // Each change of branch id cancels any running run of this effect and starts a new one, so a
    // slow response for an old branch cannot overwrite the newer one.
    LaunchedEffect(selectedBranchId) {
        val branchId = selectedBranchId
        // Clearing the centre here makes the centre effect clear groups, and that in turn clears
        // members, so the whole chain empties.
        if (branchId == null) {
            centres = emptyList()
            selectedCentreId = null
            return@LaunchedEffect
        }
        try {
            centres = apiService.getCentres(branchId)
        } catch (e: Exception) {
            centres = emptyList()
        }
        // The current centre is kept if the new list still contains it. For example, preselected
        // centre 7 stays selected after loading its branch. If the user then switches to a branch
        // without centre 7, the first centre of that branch is chosen. An empty list yields null.
        if (selectedCentreId == null || centres.none { it.id == selectedCentreId }) {
            selectedCentreId = when {
                preselectedCentreId != null && centres.any { it.id == preselectedCentreId } -> preselectedCentreId
                else -> centres.firstOrNull()?.id
            }
        }
    }

    // This mirrors the branch-to-centre step one level down: a centre change reloads groups and
    // repairs the group selection.
    LaunchedEffect(selectedCentreId) {
        val centreId = selectedCentreId
        if (centreId == null) {
            groups = emptyList()
            selectedGroupId = null
            return@LaunchedEffect
        }
        try {
            groups = apiService.getGroups(centreId)
        } catch (e: Exception) {
            groups = emptyList()
        }
        // The same rule applies here: keep a still-listed group, else prefer preselectedGroupId if
        // it is listed, else take the first group or null.
        if (selectedGroupId == null || groups.none { it.id == selectedGroupId }) {
            selectedGroupId = when {
                preselectedGroupId != null && groups.any { it.id == preselectedGroupId } -> preselectedGroupId
                else -> groups.firstOrNull()?.id
            }
        }
    }

    // This is the last link of the chain. A group change reloads its members and keeps, prefers or
    // defaults the member selection in the same order.
    LaunchedEffect(selectedGroupId) {
        val groupId = selectedGroupId
        if (groupId == null) {
            members = emptyList()
            selectedMemberId = null
            return@LaunchedEffect
        }
        try {
            // Members are fetched only by group id, so the member list always follows the chosen
            // group.
            members = apiService.getMembers(groupId = groupId)
        } catch (e: Exception) {
            members = emptyList()
        }
        if (selectedMemberId == null || members.none { it.id == selectedMemberId }) {
            selectedMemberId = when {
                preselectedMemberId != null && members.any { it.id == preselectedMemberId } -> preselectedMemberId
                else -> members.firstOrNull()?.id
            }
        }
    }

    // The option lists are rebuilt on every recomposition from the current loaded lists.
    val branchOptions = branches.map { DropdownOption(it.id, it.name) }
    // The "+ Add Centre" entry with id -1 is put in front of the real centres only once a branch
    // is selected.
    val centreOptions = centres.map { DropdownOption(it.id, it.name) }.let { base ->
        if (selectedBranchId != null) listOf(DropdownOption(-1, "+ Add Centre")) + base else base
    }
    // A group without a groupNumber is labelled with its id instead. The "+ Add Group" entry with
    // id -2 appears only once a centre is selected.
    val groupOptions = groups.map { DropdownOption(it.id, "Group ${it.groupNumber ?: it.id}") }.let { base ->
        if (selectedCentreId != null) listOf(DropdownOption(-2, "+ Add Group")) + base else base
    }
    // The code part of the label falls back from displayMemberCode to memberCode to the numeric
    // id.
    val memberOptions = members.map { DropdownOption(it.id, "${it.name} . ${it.displayMemberCode ?: it.memberCode ?: it.id}") }
    // A product without a name is labelled "Product" followed by its id.
    val productOptions = loanProducts.map { DropdownOption(it.id, it.name ?: "Product ${it.id}") }

    // This stays null until a product is chosen, and also if the chosen id is missing from the
    // loaded products.
    val selectedProduct = loanProducts.find { it.id == selectedLoanProductId }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    FullScreenFormNavigation(onBack, isSubmitting)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = navy)
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .padding(paddingValues)
        ) {
            // weight(1f) gives the scrolling column all height left over after the button row,
            // which keeps the row fixed at the bottom while the form scrolls.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp)
            ) {
                // The card appears for any non-null message and disappears when the timer above
                // resets it to null.
                if (errorMessage != null) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE)),
                        border = BorderStroke(1.dp, Color(0xFFEF5350))
                    ) {
                        // orEmpty is needed because a delegated var cannot be smart-cast to
                        // non-null, even inside the null check.
                        ErrorText(errorMessage.orEmpty())
                    }
                }

                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    // The selection and form states are passed as holders so the content can read
                    // and change them directly. Each change then flows back into the reload
                    // effects above.
                    NewLoanApplicationColumnContent(
                        branchOptions = branchOptions,
                        selectedBranchIdState = selectedBranchIdState,
                        branchLocked = branchLocked,
                        centreOptions = centreOptions,
                        newCentreNameState = newCentreNameState,
                        newCentreCollectionDayState = newCentreCollectionDayState,
                        newCentreTimeStrState = newCentreTimeStrState,
                        newCentreCapacityState = newCentreCapacityState,
                        newCentreMaxGroupsState = newCentreMaxGroupsState,
                        createCentreErrorState = createCentreErrorState,
                        showCreateCentreDialogState = showCreateCentreDialogState,
                        selectedCentreIdState = selectedCentreIdState,
                        groupOptions = groupOptions,
                        groupsState = groupsState,
                        newGroupNumberStrState = newGroupNumberStrState,
                        createGroupErrorState = createGroupErrorState,
                        showCreateGroupDialogState = showCreateGroupDialogState,
                        selectedGroupIdState = selectedGroupIdState,
                        memberOptions = memberOptions,
                        selectedMemberIdState = selectedMemberIdState,
                        productOptions = productOptions,
                        selectedLoanProductIdState = selectedLoanProductIdState,
                        purposeState = purposeState,
                        selectedProduct = selectedProduct
                    )
                }
            }

            // Pinned action buttons bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel is disabled during submission, the same as the submit button.
                TextButton(onClick = onBack, enabled = !isSubmitting) { FullScreenFormDialogLabel() }
                Spacer(Modifier.width(8.dp))
                // The button stays disabled while isSubmitting is true, which prevents a second
                // submission from starting before the first finishes.
                Button(
                    onClick = {
                        when {
                            // The member is checked before the product, so only one message shows
                            // at a time. return@Button leaves the click handler before anything is
                            // sent.
                            selectedMemberId == null -> { errorMessage = "Please select a member"; return@Button }
                            selectedLoanProductId == null -> { errorMessage = "Please select a loan product"; return@Button }
                        }
                        isSubmitting = true
                        errorMessage = null
                        scope.launch {
                            // The non-null assertions below rely on the two checks made just
                            // before launching.
                            try {
                                apiService.submitLoanApplication(
                                    LoanApplicationSubmitRequest(
                                        memberId = selectedMemberId!!,
                                        loanProductId = selectedLoanProductId!!,
                                        purpose = purpose
                                    )
                                )
                                // onSubmitted is reached only if submitLoanApplication returns
                                // without throwing.
                                onSubmitted()
                            } catch (e: Exception) {
                                // A refused request ends in the error card, which falls back to a
                                // generic message when no text is given.
                                errorMessage = e.message ?: "Failed to submit application"
                            } finally {
                                // Clearing the flag in finally re-enables both buttons after
                                // either outcome.
                                isSubmitting = false
                            }
                        }
                    },
                    enabled = !isSubmitting,
                    colors = ButtonDefaults.buttonColors(containerColor = navy)
                ) { with(SubmitButtonContent(isSubmitting)) { invoke() } }
            }
        }
    }

    // Create Centre Dialog
    if (showCreateCentreDialog) {
        // Only name, collection day and time are checked before saving. Capacity and max groups
        // may be blank or non-numeric at this point.
        FullScreenFormDialog(
            title = "Create New Centre",
            onDismiss = { showCreateCentreDialog = false },
            isSubmitting = isSavingNewCentre,
            errorMessage = createCentreError,
            submitButtonText = "Create Centre",
            submitButtonColor = navy,
            onSubmit = {
                if (newCentreName.isNotBlank() && newCentreCollectionDay.isNotBlank() && newCentreTimeStr.isNotBlank()) {
                    // Setting the flag first disables the dialog's submit while CreateCentreAction
                    // runs. The action receives isSavingNewCentreState, which lets it reset the
                    // flag.
                    isSavingNewCentre = true
                    createCentreError = ""
                    // CreateCentreAction creates the centre, reloads the branch's centres, selects
                    // the new one and closes the dialog; a failure leaves the dialog open with the
                    // error.
                    val createCentre = CreateCentreAction(
                        sessionManager, apiService, selectedBranchIdState, newCentreTimeStrState,
                        newCentreNameState, newCentreCollectionDayState, newCentreCapacityState,
                        newCentreMaxGroupsState, centresState, selectedCentreIdState,
                        showCreateCentreDialogState, createCentreErrorState, isSavingNewCentreState
                    )
                    scope.launch { createCentre() }
                    // This leaves the onSubmit lambda right after launching; the dialog's outcome
                    // then rests on the launched action.
                    return@FullScreenFormDialog
                } else {
                    // This message then clears itself after three seconds through the
                    // createCentreError effect.
                    createCentreError = "Please fill in all required fields marked with *"
                }
            }
        ) {
            OutlinedTextField(
                value = newCentreName,
                onValueChange = NewCentreNameSetter(newCentreNameState),
                label = { Text("Centre Name *") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )

            // The state stores the day label, not the id, so the selected id is found by matching
            // the label text.
            val collectionDays = listOf(
                DropdownOption(1, "MON"),
                DropdownOption(2, "TUE"),
                DropdownOption(3, "WED"),
                DropdownOption(4, "THU"),
                DropdownOption(5, "FRI"),
                DropdownOption(6, "SAT"),
                DropdownOption(7, "SUN")
            )
            // The default "MON" gives id 1. A stored text not in the list gives null, which leaves
            // no day shown as chosen.
            val selectedDayId = collectionDays.firstOrNull { it.label == newCentreCollectionDay }?.id
            Text("Collection Day *", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
            DropdownSelection(
                collectionDays,
                selectedDayId,
                "Choose Collection Day",
                CollectionDaySelector(collectionDays, newCentreCollectionDayState)
            )

            // The list runs from 06:00 to 21:00 in half-hour steps, 31 entries, numbered 1 to 31
            // by position plus one. For example, "10:00" sits at index 8 and gets id 9.
            val centreTimeOptions = listOf(
                "06:00", "06:30", "07:00", "07:30", "08:00", "08:30", "09:00", "09:30",
                "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
                "14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30",
                "18:00", "18:30", "19:00", "19:30", "20:00", "20:30", "21:00"
            ).mapIndexed { index, time -> DropdownOption(index + 1, time) }
            // The stored value is the time text, so the id is looked up by label, like the
            // collection day.
            val selectedTimeId = centreTimeOptions.firstOrNull { it.label == newCentreTimeStr }?.id
            Text("Centre Time *", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
            DropdownSelection(
                centreTimeOptions,
                selectedTimeId,
                "Choose Centre Time",
                CentreTimeSelector(centreTimeOptions, newCentreTimeStrState)
            )

            // Capacity and max groups stay as free text with defaults "50" and "5"; this screen
            // does no numeric check on them.
            OutlinedTextField(
                value = newCentreCapacity,
                onValueChange = NewCentreCapacitySetter(newCentreCapacityState),
                label = { Text("Member Capacity") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            OutlinedTextField(
                value = newCentreMaxGroups,
                onValueChange = NewCentreMaxGroupsSetter(newCentreMaxGroupsState),
                label = { Text("Max Groups") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
        }
    }

    // Create Group Dialog
    if (showCreateGroupDialog) {
        // The centre is looked up from the loaded list only to name it in the header; the submit
        // path uses selectedCentreId directly.
        val selectedCentre = centres.find { it.id == selectedCentreId }
        FullScreenFormDialog(
            title = "Create New Group",
            onDismiss = { showCreateGroupDialog = false },
            isSubmitting = isSavingNewGroup,
            errorMessage = createGroupError,
            submitButtonText = "Create Group",
            submitButtonColor = navy,
            onSubmit = {
                val grpNum = newGroupNumberStr.trim().toIntOrNull()
                if (grpNum == null) {
                    // Input is trimmed before parsing, so " 3 " gives 3. An empty entry or text
                    // such as "3a" parses to null and ends here.
                    createGroupError = "Please enter a valid group number"
                    return@FullScreenFormDialog
                }
                val centreId = selectedCentreId ?: run {
                    // run returns from the whole onSubmit lambda, so saving never starts without a
                    // centre id.
                    createGroupError = "No centre selected"
                    return@FullScreenFormDialog
                }
                isSavingNewGroup = true
                createGroupError = ""
                scope.launch {
                    // runCatching covers both the create call and the reload. If the group is
                    // created but the reload throws, the error shows and the dialog stays open.
                    runCatching {
                        val newGroup = apiService.createGroup(
                            GroupRequest(centreId = centreId, groupNumber = grpNum)
                        )
                        // The new id is taken from the create response before the list is
                        // reloaded, so it can be selected even though the list is fetched
                        // separately.
                        val newGroupId = newGroup.id
                        // Refresh groups
                        groups = apiService.getGroups(centreId)
                        // Auto-select the new group
                        selectedGroupId = newGroupId
                        // The dialog closes on success, and the saving flag is cleared so the
                        // next group can be added.
                        showCreateGroupDialog = false
                        isSavingNewGroup = false
                    }.onFailure { e ->
                        createGroupError = e.message ?: "Failed to create group"
                        // After a failure the flag is cleared, so the user can correct the number
                        // and submit again.
                        isSavingNewGroup = false
                    }
                }
            }
        ) {
            // If the selected centre is not in the loaded list, the header falls back to the
            // generic text.
            Text(
                "Adding to: ${selectedCentre?.name ?: "Selected Centre"}",
                color = navy,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )
            // Any text is accepted while typing; only submit parses it.
            OutlinedTextField(
                value = newGroupNumberStr,
                onValueChange = { newGroupNumberStr = it },
                label = { Text("Group Number *") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            // Fixed group size, shown read-only
            OutlinedTextField(
                value = "5",
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                enabled = false,
                label = { Text("Group Capacity") },
                colors = OutlinedTextFieldDefaults.colors(
                    disabledTextColor = Color.DarkGray,
                    disabledBorderColor = Color.LightGray,
                    disabledLabelColor = Color.Gray
                )
            )
        }
    }
}
