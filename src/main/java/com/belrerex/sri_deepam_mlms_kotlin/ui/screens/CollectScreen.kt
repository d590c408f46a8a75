/*
 * Builds the collections screen in Jetpack Compose: a tab row over a plan list, a centre detail
 * view, a centre recording form and a cash handover tab, plus the dialogs that confirm or verify
 * collections. CollectScreen holds all list, filter and overlay state in remembered MutableStates
 * and hands those states to small handler objects and to refreshData. refreshData reloads every
 * list from ApiService. Filters come in temp/applied pairs. The panel edits the temp values, and
 * only the applied values reload data or filter the display. Each network action sets a processing
 * flag, runs in the screen's coroutine scope, and refreshes the data afterwards.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Collection
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenominationBreakdown
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.FullScreenFormDialog
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.LocalDate
import kotlin.math.round

/**
 * Collections: the plan of instalments due in the chosen dates, per centre or per member, with its
 * KPIs and filters; recording by the field manager (one member, or a centre with the cash count),
 * verification by the branch manager (one collection, or a centre in bulk), and the cash handover.
 * initialSection picks the tab: "centres" (the plan), "verify" or "handover".
 */
@Composable
fun CollectScreen(apiService: ApiService, sessionManager: SessionManager, initialSection: String) {
    // The single composition-bound scope that every load and submit in this screen launches into,
    // so leaving the screen cancels them.
    val scope = rememberCoroutineScope()
    // Any role other than exactly "FIELD_MANAGER" gets the verifier behaviour: the verify tab, the
    // staff filter and the handover approval list.
    val isFieldManager = sessionManager.getRole() == "FIELD_MANAGER"
    val userBranchId = sessionManager.getBranchId()
    // Remembered once, so the default date range stays on the day the screen was first composed,
    // even if the screen stays open past midnight.
    val todayFormatted = remember { LocalDate.now().toString() }
    // Groups thousands and keeps up to two decimals only when they are non-zero: 1234.5 renders as
    // "1,234.5" and 1000.0 as "1,000".
    val currencyFmt = remember { DecimalFormat("#,##0.##") }

    // The server lists below start empty and are only replaced wholesale by refreshData.
    val staff = remember { mutableStateOf<List<Staff>>(emptyList()) }
    val branches = remember { mutableStateOf<List<Branch>>(emptyList()) }
    val centres = remember { mutableStateOf<List<Centre>>(emptyList()) }
    val groups = remember { mutableStateOf<List<Group>>(emptyList()) }
    val allMembers = remember { mutableStateOf<List<Member>>(emptyList()) }
    val collections = remember { mutableStateOf<List<Collection>>(emptyList()) }
    val targets = remember { mutableStateOf<List<CollectionTarget>>(emptyList()) }
    val handoverHistory = remember { mutableStateOf<List<CashHandoverResponse>>(emptyList()) }
    val pendingCashHandovers = remember { mutableStateOf<List<CashHandoverResponse>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val isProcessing = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }

    // Each filter has a temp copy that the filter panel edits and an applied copy that the list
    // and the reload read. Edits take effect only when ApplyFilters copies them across.
    val tempBranchId = remember { mutableStateOf<Int?>(null) }
    val appliedBranchId = remember { mutableStateOf<Int?>(null) }
    val tempCentreId = remember { mutableStateOf<Int?>(null) }
    val appliedCentreId = remember { mutableStateOf<Int?>(null) }
    val tempGroupId = remember { mutableStateOf<Int?>(null) }
    val appliedGroupId = remember { mutableStateOf<Int?>(null) }
    val tempStaffId = remember { mutableStateOf<Int?>(null) }
    val appliedStaffId = remember { mutableStateOf<Int?>(null) }
    // Both the edited and the applied date range start as a single day, today.
    val fromDateStr = remember { mutableStateOf(todayFormatted) }
    val toDateStr = remember { mutableStateOf(todayFormatted) }
    val appliedFromDate = remember { mutableStateOf(todayFormatted) }
    val appliedToDate = remember { mutableStateOf(todayFormatted) }
    val tempStatusFilter = remember { mutableStateOf("All statuses") }
    val appliedStatusFilter = remember { mutableStateOf("All statuses") }
    val tempViewMode = remember { mutableStateOf("centre_wise") }
    val appliedViewMode = remember { mutableStateOf("centre_wise") }
    // Passed only to the apply and reset actions.
    val hasExplicitFilter = remember { mutableStateOf(false) }
    val showFilters = remember { mutableStateOf(false) }
    val memberSearchQuery = remember { mutableStateOf("") }

    // Keyed on initialSection, so navigating here with a different section re-creates the state
    // and switches the tab, while tab clicks survive recomposition.
    val activeCollectTab = remember(initialSection) { mutableStateOf(initialSection) }
    // These nullable holders decide which view or dialog is on screen. A non-null value opens it
    // and setting it back to null closes it.
    val selectedCentre = remember { mutableStateOf<Centre?>(null) }
    val breakdownCentre = remember { mutableStateOf<Centre?>(null) }
    val recordModalCentre = remember { mutableStateOf<Centre?>(null) }
    val centreToConfirmPaid = remember { mutableStateOf<Centre?>(null) }
    // The collection awaiting single verification, paired with the exact amount shown and checked
    // in the verify dialog.
    val targetToVerify = remember { mutableStateOf<Pair<CollectionTarget, Double>?>(null) }
    // The member submission awaiting confirmation: the target, its exact amount and the total
    // shown in the dialog.
    val targetForSubmissionConfirm = remember { mutableStateOf<Triple<CollectionTarget, Double, Long>?>(null) }
    // The handover count starts with one row for 500 notes at quantity 0. The current time in
    // milliseconds serves as the row's id.
    val denominationRows = remember { mutableStateOf(listOf(DenomRowItem(System.currentTimeMillis(), "500", "0"))) }
    val handoverRemarks = remember { mutableStateOf("") }
    val isSubmittingHandover = remember { mutableStateOf(false) }
    val selectedHandover = remember { mutableStateOf<CashHandoverResponse?>(null) }

    // The logged-in user's staff record, matched by username. A null username is excluded so it
    // never matches a missing session username. The value stays null until staff has been loaded.
    val ownStaff = staff.value.find { it.username != null && it.username == sessionManager.getUsername() }
    // Captures the current states and calls refreshData, which launches its own coroutine, so
    // refresh returns at once.
    val refresh = {
        refreshData(
            scope, isLoading, errorMessage, apiService, userBranchId, sessionManager, ownStaff, isFieldManager, staff,
            branches, appliedCentreId, tempCentreId, groups, appliedBranchId, centres, allMembers, collections,
            appliedFromDate, appliedToDate, appliedGroupId, appliedStaffId, targets, handoverHistory, pendingCashHandovers
        )
    }
    // Runs on first composition and again whenever an applied server-side filter changes. The
    // status filter and the view mode are not keys because they only filter the loaded targets
    // locally.
    LaunchedEffect(appliedBranchId.value, appliedCentreId.value, appliedGroupId.value, appliedStaffId.value, appliedFromDate.value, appliedToDate.value) {
        refresh()
    }
    // The handler for one member's collection. It receives the same state set as refreshData, and
    // the centre detail view and the submission confirm dialog share it.
    val onSubmitMemberCollection = CollectionSubmitHandler(
        scope, isProcessing, errorMessage, successMessage, apiService, currencyFmt, isLoading, userBranchId, sessionManager,
        ownStaff, isFieldManager, staff, branches, appliedCentreId, tempCentreId, groups, appliedBranchId, centres, allMembers,
        collections, appliedFromDate, appliedToDate, appliedGroupId, appliedStaffId, targets, handoverHistory, pendingCashHandovers
    )
    // The batch of a centre: a field manager records the chosen targets, anyone else verifies them.
    val onSubmitCentre = { centre: Centre, chosen: List<CollectionTarget>, cash: Double, breakdown: List<DenominationBreakdown>, modal: MutableState<Centre?> ->
        isProcessing.value = true
        scope.launch {
            // isProcessing is set before the launch so buttons disable immediately. It is handed
            // to submitCollections with the rest of the screen state, and the modal holder lets
            // the calling dialog or form be closed.
            submitCollections(
                isFieldManager, chosen, breakdown, apiService, centre, currencyFmt, cash, successMessage, modal, scope, isLoading,
                errorMessage, userBranchId, sessionManager, ownStaff, staff, branches, appliedCentreId, tempCentreId, groups,
                appliedBranchId, centres, allMembers, collections, appliedFromDate, appliedToDate, appliedGroupId, appliedStaffId,
                targets, handoverHistory, pendingCashHandovers, isProcessing
            )
        }
        Unit
    }

    // Status filtering happens on the client, over whatever targets the last reload returned.
    val allFilteredTargets = targets.value.filter { matchesStatusFilter(it.status, appliedStatusFilter.value) }
    // With no applied centre every loaded centre is kept, otherwise only the matching one.
    val baseCentres = centres.value.filter { appliedCentreId.value == null || it.id == appliedCentreId.value }
    // A centre is listed only if at least one filtered target belongs to it. If centres A and B
    // are loaded but only A has targets in range, only A shows.
    val displayedCentres = baseCentres.filter { c -> allFilteredTargets.any { it.centreId == c.id } }
    // Trimmed, so a query of spaces behaves like an empty one and keeps every target.
    val query = memberSearchQuery.value.trim()
    // The match is case-insensitive on the member name, or on the display code with a fallback to
    // the member code. A null name or code counts as an empty string and matches only an empty
    // query.
    val displayedMemberTargets = allFilteredTargets.filter {
        query.isEmpty() || (it.memberName ?: "").contains(query, true) ||
            (it.displayMemberCode ?: it.memberCode ?: "").contains(query, true)
    }
    // Field managers get two tabs, the plan and the handover. Everyone else also gets the verify
    // tab between them.
    val tabs = listOf("centres" to CollectPieces.collectionPlanTab) +
        (if (isFieldManager) emptyList() else listOf("verify" to CollectPieces.verifyTab)) + listOf("handover" to CollectPieces.cashHandoverTab)

    Column(Modifier.fillMaxSize().background(BackgroundColor)) {
        // If the active section is not among the tabs, for example "verify" for a field manager,
        // indexOfFirst returns -1 and coerceAtLeast(0) highlights the first tab.
        TabRow(selectedTabIndex = tabs.indexOfFirst { it.first == activeCollectTab.value }.coerceAtLeast(0), containerColor = Color.White, contentColor = Navy) {
            tabs.forEach { (section, label) ->
                Tab(
                    selected = activeCollectTab.value == section,
                    onClick = { activeCollectTab.value = section; selectedCentre.value = null },
                    text = { CollectPiece(label) }
                )
            }
        }
        // The progress bar follows isLoading, which refreshData sets and always clears.
        if (isLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = Navy)
        // The error and success messages can both show at once. They are only replaced by later
        // actions, never cleared by a timer.
        errorMessage.value?.let { Text(it, Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = ErrorText, fontSize = 13.sp) }
        successMessage.value?.let { Text(it, Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = SuccessText, fontSize = 13.sp) }

        val centre = selectedCentre.value
        val recording = recordModalCentre.value
        // The branches are tried in order. The handover tab overrides everything, an open record
        // form replaces the centre detail it was opened from, and the plan list shows only when no
        // centre is selected.
        when {
            activeCollectTab.value == "handover" -> HandoverSection(
                isFieldManager, ownStaff, collections.value, handoverHistory.value, pendingCashHandovers.value, denominationRows,
                handoverRemarks, isSubmittingHandover, selectedHandover, isProcessing.value, Modifier.weight(1f),
                CashHandoverSubmitHandler(
                    ownStaff, scope, errorMessage, isSubmittingHandover, apiService, successMessage, handoverRemarks, denominationRows,
                    isLoading, userBranchId, sessionManager, isFieldManager, staff, branches, appliedCentreId, tempCentreId, groups,
                    appliedBranchId, centres, allMembers, collections, appliedFromDate, appliedToDate, appliedGroupId, appliedStaffId,
                    targets, handoverHistory, pendingCashHandovers
                )
            ) { h, approve ->
                isProcessing.value = true
                // Approving and rejecting use the same call, with the approve flag deciding the
                // outcome on the server.
                scope.launch {
                    try {
                        apiService.verifyCashHandover(h.id, approve)
                        successMessage.value = "Handover #HO-${h.id} ${if (approve) "approved" else "rejected"}."
                        // Closing the opened handover and reloading happen only on success. On
                        // failure the selection stays so the user can retry.
                        selectedHandover.value = null
                        refresh()
                    } catch (e: Exception) {
                        // Cancellation is rethrown so a cancelled scope ends the coroutine instead
                        // of showing an error message.
                        if (e is CancellationException) throw e
                        errorMessage.value = "Error verifying handover: ${parseError(e)}"
                    } finally {
                        // Runs on success and failure alike, so the approve and reject buttons are
                        // re-enabled either way.
                        isProcessing.value = false
                    }
                }
            }

            // A target belongs to the centre by id or by name. PAID and SUBMITTED targets are left
            // out, so the form offers only members not yet collected.
            recording != null -> CentreRecordForm(
                recording,
                targets.value.filter { (it.centreId == recording.id || it.centreName == recording.name) && it.status != "PAID" && it.status != "SUBMITTED" },
                currencyFmt, isProcessing.value, { recordModalCentre.value = null }
            ) { chosen, cash, breakdown -> onSubmitCentre(recording, chosen, cash, breakdown, recordModalCentre) }

            // The "all" action depends on the role. A field manager opens the record form for the
            // centre, and anyone else opens the centre verification dialog.
            centre != null -> CollectCentreDetailView(
                selectedCentre = centre, targets = targets.value, isFieldManager = isFieldManager, appliedGroupId = appliedGroupId.value,
                appliedStatusFilter = appliedStatusFilter.value, activeCollectTab = activeCollectTab.value, currencyFmt = currencyFmt,
                isProcessing = isProcessing.value, onBack = { selectedCentre.value = null },
                onQuickActionAll = { if (isFieldManager) recordModalCentre.value = centre else centreToConfirmPaid.value = centre },
                onSubmitMemberCollection = onSubmitMemberCollection, onVerifyMemberCollection = TargetVerifyHandler(targetToVerify),
                modifier = Modifier.weight(1f)
            )

            else -> LazyColumn(
                Modifier.weight(1f).fillMaxWidth(), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                item { CollectPlanItem(successMessage) }
                item {
                    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
                        Button(
                            onClick = { showFilters.value = !showFilters.value }, shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Navy)
                        ) { CollectPiece(CollectPieces.filtersButton) }
                        // The chip reads the applied status filter directly. StatusFilterToggle
                        // receives both the applied and temp states so the panel stays in step.
                        FilterChip(
                            selected = appliedStatusFilter.value == "Verified",
                            onClick = StatusFilterToggle(appliedStatusFilter, tempStatusFilter), label = { CollectPiece(CollectPieces.verifiedChip) }
                        )
                        // matchesStatusFilter with a null status serves as the test for a filter
                        // that lets everything through. The clear button appears only for a
                        // narrower filter that is not "Verified", which the chip already
                        // represents.
                        if (!matchesStatusFilter(null, appliedStatusFilter.value) && appliedStatusFilter.value != "Verified") {
                            TextButton(onClick = ResetStatusFilters(appliedStatusFilter, tempStatusFilter)) { Text("Status: ${appliedStatusFilter.value} ✕") }
                        }
                    }
                }
                // The filter panel is composed only while it is toggled open.
                if (showFilters.value) item {
                    FilterPanel(
                        isFieldManager, userBranchId, branches.value, centres.value, groups, staff.value, scope, apiService,
                        tempBranchId, tempCentreId, tempGroupId, tempStaffId, fromDateStr, toDateStr, tempStatusFilter, tempViewMode, errorMessage,
                        apply = ApplyFilters(
                            tempBranchId, appliedBranchId, tempCentreId, appliedCentreId, tempGroupId, appliedGroupId, tempStaffId,
                            appliedStaffId, fromDateStr, todayFormatted, appliedFromDate, toDateStr, appliedToDate, tempStatusFilter,
                            appliedStatusFilter, tempViewMode, appliedViewMode, hasExplicitFilter, showFilters
                        ),
                        reset = resetFiltersAction(
                            todayFormatted, tempStatusFilter, tempStaffId, tempCentreId, tempGroupId, fromDateStr, toDateStr,
                            appliedStatusFilter, appliedStaffId, appliedCentreId, appliedGroupId, appliedFromDate, appliedToDate,
                            tempViewMode, appliedViewMode, memberSearchQuery, hasExplicitFilter, showFilters
                        )
                    )
                }
                item {
                    // The summary block receives the shown and base centres, the filtered targets
                    // and both status states.
                    with(CollectScreenItemContent(displayedCentres, baseCentres, allFilteredTargets, appliedStatusFilter, tempStatusFilter, currencyFmt)) {
                        Content()
                    }
                }
                // Member-wise lists one row per filtered target that matches the search.
                // Centre-wise lists one card per displayed centre.
                if (appliedViewMode.value == "member_wise") {
                    item { with(MemberItemContent(memberSearchQuery, displayedMemberTargets)) { Content() } }
                    items(displayedMemberTargets) { t ->
                        MemberCollectionRow(
                            t, isFieldManager, isProcessing.value, currencyFmt, TargetVerifyHandler(targetToVerify)
                        ) { targetForSubmissionConfirm.value = it }
                    }
                } else {
                    // The empty message is held back while loading so it does not flash before the
                    // targets arrive.
                    if (displayedCentres.isEmpty() && !isLoading.value) item {
                        Text("No collections planned for ${appliedFromDate.value} to ${appliedToDate.value}.", color = Color.Gray, fontSize = 13.sp)
                    }
                    items(displayedCentres) { c ->
                        CentrePlanCard(
                            c, allFilteredTargets.filter { it.centreId == c.id }, allMembers.value.count { it.centreId == c.id }, currencyFmt,
                            onOpen = { selectedCentre.value = c }, onBreakdown = { breakdownCentre.value = c }
                        )
                    }
                }
            }
        }
    }

    // The confirm button submits and then dismisses. Cancelling or dismissing only clears the
    // pending triple.
    targetForSubmissionConfirm.value?.let { (target, exactAmt, totalVal) ->
        val dismiss = ClearSubmissionConfirmAction(targetForSubmissionConfirm)
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = { Button(onClick = { onSubmitMemberCollection(target, exactAmt, totalVal); dismiss() }) { CollectPiece(CollectPieces.submitButton) } },
            dismissButton = { OutlinedButton(onClick = dismiss) { CollectPiece(CollectPieces.cancelButton) } },
            title = { CollectPiece(CollectPieces.confirmSubmissionTitle) },
            text = {
                Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFFF8FAFC), border = BorderStroke(1.dp, Color(0xFFE2E8F0))) {
                    TargetSummaryContent(target, centres.value.find { it.id == target.centreId } ?: Centre(target.centreId ?: 0, target.centreName ?: "-"), currencyFmt, totalVal)
                }
            }
        )
    }

    // The physical-cash checkbox is keyed on the target, so opening the dialog for another
    // collection starts it unchecked.
    targetToVerify.value?.let { (target, exactAmount) ->
        val isPhysicalCashVerified = remember(target) { mutableStateOf(false) }
        Dialog(onDismissRequest = { targetToVerify.value = null }) {
            Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                SingleCollectionVerificationContent(
                    isPhysicalCashVerified, isProcessing.value, { targetToVerify.value = null }, target, currencyFmt, exactAmount,
                    target.breakdown.orEmpty().map { DenomRowItem(denomination = it.denominationLabel, quantity = it.quantity.toString()) }
                ) { t, amt ->
                    val cid = t.collectionId
                    // Verification goes ahead only when the target already has a recorded
                    // collection id. Without one the click does nothing.
                    if (cid != null) {
                        isProcessing.value = true
                        scope.launch {
                            verifyAndMarkPaid(
                                apiService, cid, t, amt, successMessage, targetToVerify, scope, isLoading, errorMessage, userBranchId,
                                sessionManager, ownStaff, isFieldManager, staff, branches, appliedCentreId, tempCentreId, groups,
                                appliedBranchId, centres, allMembers, collections, appliedFromDate, appliedToDate, appliedGroupId,
                                appliedStaffId, targets, handoverHistory, pendingCashHandovers, isProcessing
                            )
                        }
                    }
                }
            }
        }
    }

    centreToConfirmPaid.value?.let { c ->
        val centreTargets = targets.value.filter { it.centreId == c.id || it.centreName == c.name }
        // Targets split into not-collected and submitted. PAID targets fall in neither, so they
        // neither count nor get verified again.
        val pending = centreTargets.filter { it.status != "PAID" && it.status != "SUBMITTED" }
        val submitted = centreTargets.filter { it.status == "SUBMITTED" }
        // The expected cash is the rounded sum over submitted targets only. For example, 1250.4
        // and 500.3 give 1750.7, which rounds to 1751.
        val exactTotalAmount = round(submitted.sumOf { collectionAmount(it) }).toLong()
        val isPhysicalCashVerified = remember(c) { mutableStateOf(false) }
        Dialog(onDismissRequest = { centreToConfirmPaid.value = null }) {
            Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(18.dp).verticalScroll(rememberScrollState()), Arrangement.spacedBy(10.dp)) {
                    CollectPiece(CollectPieces.verifyCentreCollectionTitle)
                    Text("${c.name} · ${submitted.size} submitted, ${pending.size} not collected", color = Color(0xFF64748B), fontSize = 12.sp)
                    CollectPieces.denominationHeaderRow()
                    VerifierRowsContent(
                        submitted.flatMap { it.breakdown.orEmpty() }.map { DenomRowItem(denomination = it.denominationLabel, quantity = it.quantity.toString()) },
                        currencyFmt
                    )()
                    // The checkbox gates the verify button.
                    PhysicalCashVerificationRow(isPhysicalCashVerified, currencyFmt, exactTotalAmount)
                    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(10.dp)) {
                        OutlinedButton(onClick = { centreToConfirmPaid.value = null }, Modifier.weight(1f)) { CollectPiece(CollectPieces.cancelButton) }
                        // The callback ignores its first argument, widens the Long total to
                        // Double, and passes centreToConfirmPaid so the dialog can be closed. The
                        // button stays disabled until the cash is ticked as verified and nothing
                        // is processing.
                        Button(
                            onClick = ConfirmWithoutBreakdown({ _, chosen, total, breakdown ->
                                onSubmitCentre(c, chosen, total.toDouble(), breakdown, centreToConfirmPaid)
                            }, pending, submitted, exactTotalAmount),
                            modifier = Modifier.weight(1.5f), enabled = isPhysicalCashVerified.value && !isProcessing.value,
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669))
                        ) { VerifyButtonContent(isProcessing.value) }
                    }
                }
            }
        }
    }

    breakdownCentre.value?.let { c ->
        Dialog(onDismissRequest = { breakdownCentre.value = null }) {
            Surface(shape = RoundedCornerShape(16.dp), color = Color.White) {
                // The breakdown dialog is limited to targets matched by centre id, unlike the
                // record and verify flows, which also match by name.
                ViewCentreDetailsModalContent(c, targets.value.filter { it.centreId == c.id }, currencyFmt) { breakdownCentre.value = null }
            }
        }
    }
}

/** One centre of the plan: its name and day, the member, due and savings figures, and its actions. */
@Composable
private fun CentrePlanCard(centre: Centre, centreTargets: List<CollectionTarget>, members: Int, currencyFmt: NumberFormat, onOpen: () -> Unit, onBreakdown: () -> Unit) {
    // Due uses the target amount, else the due amount, else 0, and rounds the centre's total. For
    // example, 333.3 and 333.4 sum to 666.7, which rounds to 667.
    val due = round(centreTargets.sumOf { it.targetAmount ?: it.dueAmount ?: 0.0 }).toLong()
    // A target without a savings deposit counts as 100. Three targets with 50, 50 and null give
    // 200.
    val sd = round(centreTargets.sumOf { it.savingsDepositAmount ?: 100.0 }).toLong()
    val total = round(centreTargets.sumOf { collectionAmount(it) }).toLong()
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E8F0))) {
        Column(Modifier.padding(12.dp)) {
            Text(centre.name, color = Color(0xFF0B1C30), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(
                "${centre.code} · ${centre.collectionDay ?: ""} ${centre.centreTime ?: ""} · ${centreTargets.count { it.status == "PENDING" || it.status == "OVERDUE" }} to collect",
                color = Color(0xFF64748B), fontSize = 11.5.sp
            )
            CentreCardStats(members, currencyFmt, due, sd, total)
            Row(Modifier.fillMaxWidth(), Arrangement.End, Alignment.CenterVertically) {
                TextButton(onClick = onBreakdown) { Text("Breakdown") }
                Button(onClick = onOpen, shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.buttonColors(containerColor = Navy)) { Text("Open ${centre.name}") }
            }
        }
    }
}

/**
 * The filter panel edits only the temp states. Apply and reset are supplied by the caller, so
 * nothing here reloads data.
 */
@Composable
private fun FilterPanel(
    isFieldManager: Boolean,
    userBranchId: Int?,
    branches: List<Branch>,
    centres: List<Centre>,
    groups: MutableState<List<Group>>,
    staff: List<Staff>,
    scope: CoroutineScope,
    apiService: ApiService,
    tempBranchId: MutableState<Int?>,
    tempCentreId: MutableState<Int?>,
    tempGroupId: MutableState<Int?>,
    tempStaffId: MutableState<Int?>,
    fromDateStr: MutableState<String>,
    toDateStr: MutableState<String>,
    tempStatusFilter: MutableState<String>,
    tempViewMode: MutableState<String>,
    errorMessage: MutableState<String?>,
    apply: () -> Unit,
    reset: () -> Unit
) {
    // The status ids run 1 to 6 with "All statuses" as 1, unlike the other dropdowns, where 0
    // means "all". The selection is found by label, not by id.
    val statusOptions = listOf("All statuses", "PENDING", "OVERDUE", "SUBMITTED", "PAID", "REJECTED").mapIndexed { i, s -> DropdownOption(i + 1, s) }
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E8F0))) {
        Column(Modifier.padding(12.dp), Arrangement.spacedBy(8.dp)) {
            // The branch picker appears only for users without a branch of their own. Choosing id
            // 0 stores null, meaning every branch.
            if (userBranchId == null) {
                DropdownSelection(listOf(DropdownOption(0, "All branches")) + branches.map { DropdownOption(it.id, it.name) }, tempBranchId.value ?: 0, "All branches", { tempBranchId.value = if (it == 0) null else it })
            }
            // Choosing a centre goes through CentreSelected, which receives the scope, the API
            // service and the groups state along with the temp centre and group ids.
            DropdownSelection(listOf(DropdownOption(0, "All centres")) + centres.map { DropdownOption(it.id, it.name) }, tempCentreId.value ?: 0, "All centres", CentreSelected(scope, tempCentreId, tempGroupId, apiService, groups, errorMessage))
            // The groups offered are narrowed to the temp centre when one is set. A group without
            // a number is labelled by its id.
            DropdownSelection(
                listOf(DropdownOption(0, "All groups")) + groups.value.filter { tempCentreId.value == null || it.centreId == tempCentreId.value }.map { DropdownOption(it.id, "Group ${it.groupNumber ?: it.id}") },
                tempGroupId.value ?: 0, "All groups", GroupSelected(tempGroupId)
            )
            // The staff picker is hidden for field managers, because refreshData always scopes
            // their data to their own staff id.
            if (!isFieldManager) {
                DropdownSelection(
                    listOf(DropdownOption(0, "All field staff")) + staff.filter { it.role == "FIELD_MANAGER" }.map { DropdownOption(it.id, it.name) },
                    tempStaffId.value ?: 0, "All field staff", { tempStaffId.value = if (it == 0) null else it }
                )
            }
            Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
                // The dates are free text. Whatever is typed is copied on apply and sent to the
                // API unchecked.
                OutlinedTextField(fromDateStr.value, FromDateChanged(fromDateStr), Modifier.weight(1f), singleLine = true, label = { CollectPiece(CollectPieces.fromDateLabel) })
                OutlinedTextField(toDateStr.value, ToDateChanged(toDateStr), Modifier.weight(1f), singleLine = true, label = { CollectPiece(CollectPieces.toDateLabel) })
            }
            // If the temp status label is not among the options, the selected id is null and the
            // placeholder shows.
            DropdownSelection(statusOptions, statusOptions.firstOrNull { it.label == tempStatusFilter.value }?.id, "All statuses", StatusOptionSelected(statusOptions, tempStatusFilter))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The view-mode chips change only tempViewMode. The list switches layout after
                // Apply.
                FilterChip(tempViewMode.value == "centre_wise", centreWiseAction(tempViewMode), { CollectPiece(CollectPieces.centreWiseChip) })
                FilterChip(tempViewMode.value == "member_wise", memberWiseAction(tempViewMode), { CollectPiece(CollectPieces.memberWiseChip) })
            }
            Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = reset, Modifier.weight(1f)) { CollectPiece(CollectPieces.resetButton) }
                Button(onClick = apply, Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = Navy)) { CollectPiece(CollectPieces.applyButton) }
            }
        }
    }
}

/** A field manager's centre batch: the uncollected members to include, the cash taken and its count. */
@Composable
private fun CentreRecordForm(
    centre: Centre,
    pendingTargets: List<CollectionTarget>,
    currencyFmt: NumberFormat,
    isProcessing: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (List<CollectionTarget>, Double, List<DenominationBreakdown>) -> Unit
) {
    // Every pending member starts ticked. The key is the member id, else the instalment id, else
    // 0, so targets lacking both share key 0 and toggle together. Because remember has no key,
    // targets that arrive later are absent from the map and count as unticked.
    val selectedMemberIds = remember { mutableStateMapOf<Int, Boolean>().apply { pendingTargets.forEach { put(it.memberId ?: it.installmentId ?: 0, true) } } }
    val cashInputStr = remember { mutableStateOf("") }
    val denomRows = remember { mutableStateOf(listOf(DenomRowItem(System.currentTimeMillis(), "500", "0"))) }
    // Only ticked targets are submitted. Their collection amounts make up the expected cash shown
    // in the header.
    val chosen = pendingTargets.filter { selectedMemberIds[it.memberId ?: it.installmentId ?: 0] == true }
    val calculatedCash = chosen.sumOf { collectionAmount(it) }
    FullScreenFormDialog(
        title = "Record Centre Collection", onDismiss = onDismiss, isSubmitting = isProcessing, submitButtonText = "Confirm & Submit",
        onSubmit = { ConfirmSubmitClick(pendingTargets, calculatedCash, onSubmit, selectedMemberIds, cashInputStr, denomRows)() }
    ) {
        Column(Modifier.padding(16.dp), Arrangement.spacedBy(8.dp)) {
            Text("${centre.name} · ${chosen.size} of ${pendingTargets.size} members · ₹${currencyFmt.format(calculatedCash)}", color = Color(0xFF64748B), fontSize = 12.sp)
            pendingTargets.forEach { t ->
                val mid = t.memberId ?: t.installmentId ?: 0
                MemberCheckboxContent(currencyFmt, collectionAmount(t), selectedMemberIds[mid] == true, selectedMemberIds, mid, t)
            }
            CollectPiece(CollectPieces.cashReceivedLabel)
            CashInputField(cashInputStr.value) { cashInputStr.value = it }
            // Each row's update, edit and remove handlers know the row's index and replace the
            // whole list through onChange, never mutating it in place.
            denomRows.value.forEachIndexed { i, row ->
                val onChange = { rows: List<DenomRowItem> -> denomRows.value = rows }
                DenominationInputRow(
                    row, updateDenominationRow(true, denomRows.value, onChange, i, row), editDenominationRow(true, denomRows.value, onChange, i, row),
                    removeDenominationRow(true, denomRows.value, onChange, i)
                )
            }
            // Adding a row hands a new list, built from the current one, to the state setter.
            Surface(onClick = AddDenominationRow(denomRows.value) { denomRows.value = it }, shape = RoundedCornerShape(8.dp), color = Color(0xFFEFF6FF)) {
                AddDenominationContent()
            }
            // The total block receives the expected cash from the ticked members, the counted
            // subtotal and the typed cash.
            DenominationTotalContent(calculatedCash, denomRows.value.sumOf { denominationSubtotal(it) }, cashInputStr, currencyFmt)()
        }
    }
}

/**
 * The cash handover tab: a field manager fills and submits the handover card and sees the history;
 * others see the pending handovers, open one's breakdown, and approve or reject it.
 */
@Composable
private fun HandoverSection(
    isFieldManager: Boolean,
    ownStaff: Staff?,
    collections: List<Collection>,
    handoverHistory: List<CashHandoverResponse>,
    pendingCashHandovers: List<CashHandoverResponse>,
    denominationRows: MutableState<List<DenomRowItem>>,
    handoverRemarks: MutableState<String>,
    isSubmittingHandover: MutableState<Boolean>,
    selectedHandover: MutableState<CashHandoverResponse?>,
    isProcessing: Boolean,
    modifier: Modifier,
    onSubmitHandover: (Double, List<DenomRowItem>, String) -> Unit,
    onVerifyHandover: (CashHandoverResponse, Boolean) -> Unit
) {
    // Timestamps are treated as belonging to today when their string starts with today's ISO
    // yyyy-MM-dd date.
    val today = LocalDate.now().toString()
    LazyColumn(modifier.fillMaxWidth(), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (isFieldManager) {
            // Expected: what this staff collected today, less today's handovers that were not rejected.
            val collectedToday = collections.filter { it.collectedByStaffId == ownStaff?.id && it.status != "REJECTED" && it.collectedAt?.startsWith(today) == true }
                .sumOf { it.totalCollectedAmount ?: 0.0 }
            // Only this staff member's history is loaded, so today's handovers that were not
            // rejected are those handed over already.
            val handedToday = handoverHistory.filter { it.status != "REJECTED" && it.submittedAt?.startsWith(today) == true }.sumOf { it.amount }
            item {
                Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    with(
                        CashHandoverContent(
                            true, handoverRemarks.value, isSubmittingHandover.value, denominationRows.value.sumOf { denominationSubtotal(it) },
                            (collectedToday - handedToday).toInt(), denominationRows.value, { denominationRows.value = it },
                            { handoverRemarks.value = it }, onSubmitHandover
                        )
                    ) { invoke() }
                }
            }
            item { CollectPiece(CollectPieces.handoverHistoryHeading) }
            // The history is shown newest first according to SubmittedAtDescendingComparator, and
            // the list passed in is left as it was.
            items(handoverHistory.sortedWith(SubmittedAtDescendingComparator())) { h ->
                Card(colors = CardDefaults.cardColors(containerColor = Color.White)) { CashHandoverCardContent(h) }
            }
        } else {
            item { CollectPiece(CollectPieces.pendingHandoversHeading) }
            if (pendingCashHandovers.isEmpty()) item { Text("No handovers waiting for verification.", color = Color.Gray, fontSize = 13.sp) }
            // Tapping a card selects it, and its breakdown then appears as the last item of the
            // list, below every pending card.
            items(pendingCashHandovers.sortedWith(SubmittedAtDescendingComparator())) { h ->
                Card(onClick = { selectedHandover.value = h }, colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Text(h.staffName ?: "Staff ${h.staffId}", Modifier.padding(start = 14.dp, top = 12.dp), color = Color(0xFF64748B), fontSize = 12.sp)
                    CashHandoverCardContent(h)
                    Row(Modifier.fillMaxWidth().padding(horizontal = 10.dp), Arrangement.End) {
                        // Both buttons are disabled while any action is processing, which prevents
                        // double approvals or rejections.
                        TextButton(onClick = { onVerifyHandover(h, false) }, enabled = !isProcessing) { CollectPiece(CollectPieces.rejectButton) }
                        TextButton(onClick = { onVerifyHandover(h, true) }, enabled = !isProcessing) { CollectPiece(CollectPieces.approveButton) }
                    }
                }
            }
            selectedHandover.value?.let { h ->
                item {
                    Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
                        with(
                            CashHandoverContent(
                                false, h.remarks.orEmpty(), false, h.amount, (h.expectedAmount ?: 0.0).toInt(),
                                h.breakdown.orEmpty().map { DenomRowItem(denomination = it.denominationLabel, quantity = it.quantity.toString()) },
                                {}, {}, { _, _, _ -> }
                            )
                        ) { invoke() }
                    }
                }
            }
        }
    }
}

/**
 * Reloads everything the collect screen shows under the applied filters: staff, branches, the
 * centres and groups to pick from, members, recorded collections, the plan's targets and the cash
 * handovers. A field manager's plan and centres are the ones assigned to them. [silent] keeps the
 * loading bar off.
 */
fun refreshData(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiService: ApiService,
    userBranchId: Int?,
    sessionManager: SessionManager,
    ownStaff: Staff?,
    isFieldManager: Boolean,
    staff: MutableState<List<Staff>>,
    branches: MutableState<List<Branch>>,
    appliedCentreId: MutableState<Int?>,
    tempCentreId: MutableState<Int?>,
    groups: MutableState<List<Group>>,
    appliedBranchId: MutableState<Int?>,
    centres: MutableState<List<Centre>>,
    allMembers: MutableState<List<Member>>,
    collections: MutableState<List<Collection>>,
    appliedFromDate: MutableState<String>,
    appliedToDate: MutableState<String>,
    appliedGroupId: MutableState<Int?>,
    appliedStaffId: MutableState<Int?>,
    targets: MutableState<List<CollectionTarget>>,
    handoverHistory: MutableState<List<CashHandoverResponse>>,
    pendingCashHandovers: MutableState<List<CashHandoverResponse>>,
    silent: Boolean = false
) {
    // The calls run one after another. The first failure stops the rest, so lists assigned before
    // it keep their new values while later ones keep their old values.
    scope.launch {
        // A silent refresh leaves the bar off, but the finally block still clears it.
        if (!silent) isLoading.value = true
        try {
            staff.value = apiService.getStaff()
            // The staff record is looked up again in the freshly loaded staff list, because on the
            // first load the ownStaff passed in is still null.
            val me = ownStaff ?: staff.value.find { it.username != null && it.username == sessionManager.getUsername() }
            // An applied branch wins over the user's own branch. Both null means no branch
            // restriction.
            val branchId = appliedBranchId.value ?: userBranchId
            // A field manager is always scoped to their own staff id, whatever is applied. Others
            // use the applied staff filter.
            val staffId = if (isFieldManager) me?.id else appliedStaffId.value
            branches.value = apiService.getBranches()
            centres.value = apiService.getCentres(branchId, staffId)
            // Groups load for the panel's temp centre, not the applied one, so the group picker
            // follows the pending centre choice.
            groups.value = apiService.getGroups(tempCentreId.value)
            allMembers.value = apiService.getMembers(branchId, appliedCentreId.value, appliedGroupId.value)
            // Collections are filtered by branch only, with no date range, since the handover tab
            // picks out today's itself.
            collections.value = apiService.getCollections(null, branchId)
            targets.value = apiService.getCollectionTargets(
                from = appliedFromDate.value, to = appliedToDate.value, branchId = branchId, centreId = appliedCentreId.value,
                groupId = appliedGroupId.value, staffId = staffId
            )
            // The handover history loads only for a field manager whose staff record was found.
            // The pending list loads only for everyone else.
            if (isFieldManager && me != null) handoverHistory.value = apiService.getCashHandoversByStaff(me.id.toLong())
            if (!isFieldManager) pendingCashHandovers.value = apiService.getPendingCashHandovers()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorMessage.value = parseError(e)
        } finally {
            // The loading flag is cleared on success, failure and cancellation alike.
            isLoading.value = false
        }
    }
}

// State setters the cash handover submit goes through.
internal fun setErrorMessage(state: MutableState<String?>, value: String?) { state.value = value }
/**
 * Each setter just assigns the given value to the given state.
 */
internal fun setSuccessMessage(state: MutableState<String?>, value: String?) { state.value = value }
internal fun setHandoverRemarks(state: MutableState<String>, value: String) { state.value = value }
internal fun setDenominationRows(state: MutableState<List<DenomRowItem>>, value: List<DenomRowItem>) { state.value = value }
internal fun setIsSubmittingHandover(state: MutableState<Boolean>, value: Boolean) { state.value = value }
