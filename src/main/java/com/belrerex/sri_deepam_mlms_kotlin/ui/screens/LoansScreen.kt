/*
 * Runs the loans screen: three tabs (applications, active loans, closed loans), each with its own
 * list and loading flag, and the dialogs that act on their entries. Every list is filled by one
 * shared refresh, which runs on first composition and after each disbursement or closure. Nullable
 * state values decide which dialog shows: setting one opens it and clearing it closes it. A
 * disbursement then opens the new loan's repayment schedule, and a closure shows a receipt that
 * can open the NOC certificate. Network calls run in coroutines that rethrow cancellation and turn
 * any other failure into an error message.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.PauseCircle
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.window.DialogProperties
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanCloseRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanCloseResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.NocCertificateDetails
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.AppStatusBadge
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.NocCertificateDialog
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SecondaryBlue
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.WarningText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Each pair is a tab key and its label. The list's order sets both the TabRow index and which
 * count each tab shows, so the counts list built later must follow the same order.
 */
private val loanTabs = listOf("APPLICATIONS" to "Applications", "ACTIVE" to "Active Loans", "CLOSED" to "Closed")

/**
 * Loans: the applications with their recommend / approve / reject workflow (each decision can be
 * undone while its countdown runs), disbursement, the active loans with their repayment schedule and
 * closure, and the closed loans. A target application id (from a notification) opens that
 * application's details once, then is cleared through onClearTarget.
 */
@Composable
fun LoansScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    targetLoanApplicationId: Long?,
    targetNotificationType: String?,
    initialTab: String?,
    onClearTarget: () -> Unit,
    onNavigateToProfile: (Int) -> Unit,
    onNavigateToApplyLoan: (Int, Int?, Int?, Int?) -> Unit
) {
    // With no role in the session, the user is treated as FIELD_MANAGER. Only the branch-manager
    // flag and the branch id are passed on to the refresh.
    val userRole = sessionManager.getRole() ?: "FIELD_MANAGER"
    val isBranchManager = userRole == "BRANCH_MANAGER"
    val userBranchId = sessionManager.getBranchId()
    val scope = rememberCoroutineScope()

    // Keyed on initialTab, so a new initial tab resets the selection. The value is upper-cased and
    // kept only if it matches a tab key: "active" becomes "ACTIVE", while null or "foo" falls back
    // to "APPLICATIONS". This keeps the selection a valid key, which the TabRow index relies on.
    val selectedTab = remember(initialTab) { mutableStateOf(initialTab?.uppercase()?.takeIf { t -> loanTabs.any { it.first == t } } ?: "APPLICATIONS") }
    val loanApplications = remember { mutableStateOf<List<LoanApplication>>(emptyList()) }
    val activeLoansList = remember { mutableStateOf<List<Loan>>(emptyList()) }
    val closedLoansList = remember { mutableStateOf<List<Loan>>(emptyList()) }
    val centresList = remember { mutableStateOf<List<Centre>>(emptyList()) }
    // All three loading flags start true, so each tab shows its spinner until the first refresh
    // reports back.
    val isLoadingApplications = remember { mutableStateOf(true) }
    val isLoadingActiveLoans = remember { mutableStateOf(true) }
    val isLoadingClosedLoans = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val selectedApplicationForDetails = remember { mutableStateOf<LoanApplication?>(null) }

    // The recommend-undo countdown starts at 3 seconds and the approve-undo one at 5. Each stores
    // its Job so an undo can cancel a running countdown.
    val undoRecommendLoan = remember { mutableStateOf<LoanApplication?>(null) }
    val undoSecondsLeft = remember { mutableStateOf(3) }
    val undoTimerJob = remember { mutableStateOf<Job?>(null) }
    val isUndoingRecommend = remember { mutableStateOf(false) }
    val undoApproveLoan = remember { mutableStateOf<LoanApplication?>(null) }
    val undoApproveSecondsLeft = remember { mutableStateOf(5) }
    val undoApproveTimerJob = remember { mutableStateOf<Job?>(null) }
    val isUndoingApprove = remember { mutableStateOf(false) }

    val disburseTarget = remember { mutableStateOf<LoanApplication?>(null) }
    val viewingSchedule = remember { mutableStateOf<RepaymentSchedule?>(null) }
    val closingLoan = remember { mutableStateOf<Loan?>(null) }
    val closedSuccessReceipt = remember { mutableStateOf<LoanCloseResponse?>(null) }
    val viewingNocCertificateDetails = remember { mutableStateOf<NocCertificateDetails?>(null) }

    // Gathers every list, loading flag and the error state into one call. The details dialog, the
    // disbursement and the closure callbacks all reuse it.
    val refresh = {
        refreshLoansData(
            scope, apiService, isLoadingActiveLoans, activeLoansList, isLoadingApplications, isBranchManager, userBranchId,
            loanApplications, errorMessage, isLoadingClosedLoans, closedLoansList, centresList
        )
    }
    // Fetches the schedule in the screen's scope. A non-null result opens RepaymentScheduleDialog;
    // a failure goes into the screen's error line. CancellationException is rethrown so that
    // leaving the screen is not shown as a failure.
    fun openSchedule(loanId: Int) {
        scope.launch {
            try {
                viewingSchedule.value = apiService.getRepaymentSchedule(loanId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorMessage.value = "Schedule failed: " + parseError(e)
            }
        }
    }

    // The Unit key runs the first load once per entry into composition.
    LaunchedEffect(Unit) { refresh() }
    // Runs again whenever the target id changes, and does nothing for null. A fetched application
    // opens the details dialog on the Applications tab. The finally block clears the target even
    // when the fetch fails, so the same target is not handled again.
    LaunchedEffect(targetLoanApplicationId) {
        val id = targetLoanApplicationId ?: return@LaunchedEffect
        try {
            selectedApplicationForDetails.value = apiService.getLoanApplicationById(id.toInt())
            selectedTab.value = "APPLICATIONS"
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorMessage.value = parseError(e)
        } finally {
            onClearTarget()
        }
    }

    Box(Modifier.fillMaxSize().background(BackgroundColor)) {
        Column(Modifier.fillMaxSize()) {
            Text(
                "Loans", modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                color = Navy, fontSize = 22.sp, fontWeight = FontWeight.Bold
            )
            // Each count sits at its tab's index in loanTabs: applications, active, closed.
            val counts = listOf(loanApplications.value.size, activeLoansList.value.size, closedLoansList.value.size)
            TabRow(
                selectedTabIndex = loanTabs.indexOfFirst { it.first == selectedTab.value },
                containerColor = BackgroundColor, contentColor = Navy
            ) {
                // The destructured key is what the selection compares and stores; the label is
                // only for display, with the count appended, for example "Active Loans (4)".
                loanTabs.forEachIndexed { i, (key, label) ->
                    Tab(
                        selected = selectedTab.value == key,
                        onClick = { selectedTab.value = key },
                        text = { Text("$label (${counts[i]})", fontSize = 12.sp) }
                    )
                }
            }
            // Shows errors from every tab's loads and actions until a later action replaces the
            // message.
            errorMessage.value?.let {
                Text(it, modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = ErrorText, fontWeight = FontWeight.SemiBold)
            }
            // The spinner follows only the selected tab's flag. The list below is still drawn with
            // whatever that tab already holds.
            val loading = when (selectedTab.value) {
                "ACTIVE" -> isLoadingActiveLoans.value
                "CLOSED" -> isLoadingClosedLoans.value
                else -> isLoadingApplications.value
            }
            if (loading) {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Navy) }
            }
            // The 96dp bottom padding leaves room for the undo bars drawn over the bottom of the
            // list.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp, 8.dp, 16.dp, 96.dp)) {
                when (selectedTab.value) {
                    "APPLICATIONS" -> {
                        val apps = loanApplications.value
                        // The row builder is made once from the current list and all shared state,
                        // then called for each index. Items use the index key and content-type
                        // helpers, which are given the same list.
                        val row = SubmittedApplicationItem(
                            apps, userRole, selectedApplicationForDetails, scope, apiService, isLoadingActiveLoans,
                            activeLoansList, isLoadingApplications, isBranchManager, userBranchId, loanApplications, errorMessage,
                            isLoadingClosedLoans, closedLoansList, centresList, undoRecommendLoan, undoSecondsLeft, undoTimerJob,
                            undoApproveLoan, undoApproveSecondsLeft, undoApproveTimerJob
                        )
                        // The count comes from the same apps snapshot the row builder holds, so
                        // indexes stay in range for this composition.
                        items(apps.size, LoanItemIndexKey, LoanItemContentType(LoanItemNullContentType, apps)) { index ->
                            with(row) { invoke(index) }
                        }
                    }
                    "ACTIVE" -> items(activeLoansList.value) { loan ->
                        LoanListCard(loan) {
                            // Missing figures show as zero, for example "Outstanding ₹0 · 0/0
                            // paid".
                            Text(
                                "Outstanding ${formatIndianCurrency(loan.outstandingBalance ?: 0.0)} · ${loan.paidInstallments ?: 0}/${loan.totalInstallments ?: 0} paid",
                                modifier = Modifier.padding(horizontal = 12.dp), color = TextSecondary, fontSize = 12.sp
                            )
                            Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // The schedule opens only after the fetch succeeds; Close Loan
                                // shows the closure dialog directly from the loan already in the
                                // list.
                                OutlinedButton(onClick = { openSchedule(loan.id) }) { Text("Schedule") }
                                Button(
                                    onClick = { closingLoan.value = loan },
                                    colors = ButtonDefaults.buttonColors(containerColor = Navy)
                                ) { Text("Close Loan") }
                            }
                        }
                    }
                    else -> items(closedLoansList.value) { loan ->
                        LoanListCard(loan) {
                            // Closed loans only show their status badge; they have no actions.
                            Row(Modifier.padding(start = 12.dp, bottom = 12.dp)) { AppStatusBadge(loan.status) }
                        }
                    }
                }
            }
        }

        // The undo offers sit over the bottom of the list while their countdowns run.
        Column(Modifier.align(Alignment.BottomCenter).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The bar stays up while the recommended application is held. A missing member name
            // falls back to the application number.
            undoRecommendLoan.value?.let { app ->
                UndoBar("Recommended ${app.memberName ?: "application #${app.id}"}") {
                    Button(
                        onClick = LoanUndoRecommendAction(
                            undoRecommendLoan, scope, undoTimerJob, isUndoingRecommend, apiService, isLoadingActiveLoans,
                            activeLoansList, isLoadingApplications, isBranchManager, userBranchId, loanApplications, errorMessage,
                            isLoadingClosedLoans, closedLoansList, centresList
                        ),
                        colors = ButtonDefaults.buttonColors(containerColor = WarningText)
                    ) { with(LoanUndoRecommendButtonContent(isUndoingRecommend, undoSecondsLeft)) { invoke() } }
                }
            }
            // Works like the recommend bar but uses the approve-side state, so both offers can be
            // shown at once.
            undoApproveLoan.value?.let { app ->
                UndoBar("Approved ${app.memberName ?: "application #${app.id}"}") {
                    Button(
                        onClick = UndoApproveClick(
                            undoApproveLoan, scope, undoApproveTimerJob, isUndoingApprove, apiService, isLoadingActiveLoans,
                            activeLoansList, isLoadingApplications, isBranchManager, userBranchId, loanApplications, errorMessage,
                            isLoadingClosedLoans, closedLoansList, centresList
                        ),
                        colors = ButtonDefaults.buttonColors(containerColor = WarningText)
                    ) { UndoButtonContent(isUndoingApprove, undoApproveSecondsLeft) }
                }
            }
        }
    }

    // Re-apply uses memberId!!. This holds because the dialog shows Re-apply only for a rejected
    // application whose memberId is not null.
    selectedApplicationForDetails.value?.let { app ->
        LoanApplicationDetailsDialog(
            app = app,
            userRole = userRole,
            apiService = apiService,
            onDismiss = { selectedApplicationForDetails.value = null },
            onRefresh = refresh,
            onApproveWithUndo = { a ->
                approveWithUndo(scope, apiService, a, errorMessage, undoApproveLoan, undoApproveSecondsLeft, undoApproveTimerJob, refresh)
            },
            onInitiateDisburse = { disburseTarget.value = it },
            onNavigateToMember = onNavigateToProfile,
            onReApply = { a -> onNavigateToApplyLoan(a.memberId!!, a.branchId, a.centreId, a.groupId) }
        )
    }
    // On success the dialog closes first, then the lists reload, then the new loan's schedule is
    // fetched using the id the disbursement returned.
    disburseTarget.value?.let { app ->
        DisbursementDialog(app, apiService, onDismiss = { disburseTarget.value = null }) { loan ->
            disburseTarget.value = null
            refresh()
            openSchedule(loan.id)
        }
    }
    // Closing the schedule only clears the state; nothing is reloaded.
    viewingSchedule.value?.let { RepaymentScheduleDialog(it) { viewingSchedule.value = null } }
    // The receipt is stored before the refresh, so the receipt dialog shows while the lists
    // reload.
    closingLoan.value?.let { loan ->
        LoanClosureDialog(loan, apiService, onDismiss = { closingLoan.value = null }) { receipt ->
            closingLoan.value = null
            closedSuccessReceipt.value = receipt
            refresh()
        }
    }
    // Both the active and closed lists are searched because the closed loan may be in either one,
    // depending on whether the refresh has finished. The receipt's loanId is a Long, so the list's
    // Int id is widened to compare.
    closedSuccessReceipt.value?.let { r ->
        // The closed loan's branch, through its centre, as the list's own branch filter matches them.
        val closedLoan = (activeLoansList.value + closedLoansList.value).find { it.id.toLong() == r.loanId }
        // Centres are matched by name. If the loan is not found or no centre has that name,
        // branchName is null and the NOC action gets null.
        val branchName = centresList.value.find { it.name == closedLoan?.centreName }?.branchName
        // Tapping outside and pressing Done both clear the receipt, which closes this dialog.
        AlertDialog(
            onDismissRequest = ClearClosedReceipt(closedSuccessReceipt),
            title = { Text("Loan Closed", fontWeight = FontWeight.Bold) },
            text = {
                Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFF0FDF4))) { LoanCloseSummaryContent(r) }
            },
            confirmButton = {
                Button(onClick = CloseLoanNocAction(r, branchName, viewingNocCertificateDetails, closedSuccessReceipt)) { Text("View NOC") }
            },
            dismissButton = { TextButton(onClick = ClearClosedReceipt(closedSuccessReceipt)) { Text("Done") } }
        )
    }
    // Shown after View NOC hands over the certificate details; dismissing clears them.
    viewingNocCertificateDetails.value?.let { NocCertificateDialog(it) { viewingNocCertificateDetails.value = null } }
}

/**
 * Shared by the active and closed tabs: the loan's settlement content comes first, then the footer
 * slot each tab fills with its own rows or buttons.
 */
@Composable
private fun LoanListCard(loan: Loan, footer: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        with(LoanSettlementCardContent(loan)) { Content() }
        footer()
    }
}

/**
 * The text takes the remaining width through its weight, so the button keeps its natural size at
 * the end.
 */
@Composable
private fun UndoBar(text: String, button: @Composable () -> Unit) {
    Surface(shape = RoundedCornerShape(10.dp), color = Navy, shadowElevation = 6.dp) {
        Row(Modifier.fillMaxWidth().padding(start = 14.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text, modifier = Modifier.weight(1f), color = Color.White, fontSize = 13.sp)
            button()
        }
    }
}

/** A full-screen white sheet with a title, used by the loan dialogs. */
@Composable
private fun LoanSheet(title: String, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Turning off the platform's default width lets the sheet use 96% of the width and 94% of the
    // height. The column scrolls so long content stays reachable.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxWidth(0.96f).fillMaxHeight(0.94f), shape = RoundedCornerShape(16.dp), color = BackgroundColor) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(title, color = Navy, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                content()
            }
        }
    }
}

/**
 * A full-width white card that passes its column content straight to Card.
 */
@Composable
private fun WhiteCard(content: @Composable ColumnScope.() -> Unit) =
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), content = content)

/**
 * Keeps its own copy of the application, keyed by id, which the action handlers receive. The
 * status shown and the buttons offered come from that copy, defaulting to SUBMITTED when null.
 * History reloads whenever the id or status changes. Approve is passed to the caller's undo path,
 * and Disburse to the caller's disbursement dialog.
 */
@Composable
private fun LoanApplicationDetailsDialog(
    app: LoanApplication,
    userRole: String,
    apiService: ApiService,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    onApproveWithUndo: (LoanApplication) -> Unit,
    onInitiateDisburse: (LoanApplication) -> Unit,
    onNavigateToMember: (Int) -> Unit,
    onReApply: (LoanApplication) -> Unit
) {
    val scope = rememberCoroutineScope()
    val currentLoan = remember(app.id) { mutableStateOf(app) }
    val isActionLoading = remember { mutableStateOf(false) }
    val actionErrorMessage = remember { mutableStateOf<String?>(null) }
    val actionSuccessMessage = remember { mutableStateOf<String?>(null) }
    val history = remember(app.id) { mutableStateOf<List<String>>(emptyList()) }
    // A null status is treated as SUBMITTED, so a new application still offers approval to
    // approvers.
    val status = currentLoan.value.status ?: "SUBMITTED"

    // Recommendations come first, then approvals, each turned into one line with missing names
    // shown as "-". If either call fails, the whole history becomes empty rather than partial.
    LaunchedEffect(app.id, status) {
        history.value = try {
            apiService.getLoanRecommendations(app.id).map { "Recommended by ${it.recommendedByUsername ?: "-"}: ${it.remarks ?: ""}" } +
                apiService.getLoanApprovals(app.id).map { "${it.action ?: "-"} by ${it.approvedByUsername ?: "-"}: ${it.remarks ?: ""}" }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
    }

    LoanSheet("Application #${app.id}", onDismiss) {
        // Unknown statuses, including SUBMITTED, fall to the hourglass in blue. APPROVED and
        // DISBURSED share the success colour.
        val (statusIcon, statusTextColor) = when (status) {
            "APPROVED", "DISBURSED" -> Icons.Default.CheckCircle to SuccessText
            "REJECTED" -> Icons.Default.Cancel to ErrorText
            "HOLD" -> Icons.Default.PauseCircle to WarningText
            "RECOMMENDED" -> Icons.Default.ThumbUp to SecondaryBlue
            else -> Icons.Default.HourglassTop to SecondaryBlue
        }
        // The card tint is the status colour at 8% opacity.
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = statusTextColor.copy(alpha = 0.08f))) {
            LoanStatusDetailsContent(statusIcon, statusTextColor, status)
        }
        WhiteCard { LoanApplicationDetailsCard(currentLoan, onNavigateToMember) }
        WhiteCard { LoanApplicationDetailsContent(currentLoan) }
        history.value.forEach { Text(it, color = TextSecondary, fontSize = 12.sp) }
        // Error and success messages come from the action handlers; each card shows only while its
        // message is not null.
        if (actionErrorMessage.value != null) Card(Modifier.fillMaxWidth(), content = actionErrorLabel(actionErrorMessage))
        if (actionSuccessMessage.value != null) Card(Modifier.fillMaxWidth()) { LoanActionSuccessText(actionSuccessMessage) }
        if (isActionLoading.value) CircularProgressIndicator(color = Navy)

        // Only DIVISION_MANAGER and SUPER_ADMIN can approve or reject, and only while the status
        // is SUBMITTED, RECOMMENDED or HOLD. Both buttons are disabled while an action is in
        // progress.
        val canApprove = userRole == "DIVISION_MANAGER" || userRole == "SUPER_ADMIN"
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (canApprove && status in setOf("SUBMITTED", "RECOMMENDED", "HOLD")) {
                Button(
                    onClick = LoanApprovalAction(
                        onApproveWithUndo, onDismiss, scope, currentLoan, apiService, onRefresh,
                        isActionLoading, actionErrorMessage, actionSuccessMessage
                    ),
                    enabled = !isActionLoading.value,
                    colors = ButtonDefaults.buttonColors(containerColor = SuccessText)
                ) { Text("Approve") }
                OutlinedButton(
                    onClick = RejectLoanAction(
                        scope, apiService, onRefresh, isActionLoading, actionErrorMessage, actionSuccessMessage, currentLoan
                    ),
                    enabled = !isActionLoading.value
                ) { Text("Reject", color = ErrorText) }
            }
            // Disburse is offered for any role once the status is APPROVED, and it is not disabled
            // while an action is loading.
            if (status == "APPROVED") {
                Button(
                    onClick = disburseLoanClickAction(
                        onInitiateDisburse, onDismiss, scope, currentLoan, apiService, onRefresh,
                        isActionLoading, actionErrorMessage, actionSuccessMessage
                    ),
                    colors = ButtonDefaults.buttonColors(containerColor = Navy)
                ) { Text("Disburse") }
            }
            // Re-apply needs a memberId, because the caller navigates with it.
            if (status == "REJECTED" && currentLoan.value.memberId != null) {
                Button(onClick = { onReApply(currentLoan.value) }, colors = ButtonDefaults.buttonColors(containerColor = Navy)) {
                    Text("Re-apply")
                }
            }
            TextButton(onClick = onDismiss) { Text("Close") }
        }
    }
}

/** Disbursement: the figures (fee and gift come off the sanctioned amount) and the gift fund fields. */
@Composable
private fun DisbursementDialog(
    app: LoanApplication,
    apiService: ApiService,
    onDismiss: () -> Unit,
    onDisbursed: (Loan) -> Unit
) {
    // Computes the payout from the application's figures and the optional gift, checks the gift
    // fields, then posts the disbursement and gives the returned loan to onDisbursed.
    val scope = rememberCoroutineScope()
    val collectGift = remember { mutableStateOf(false) }
    val giftAmountText = remember { mutableStateOf("") }
    val giftPurposeText = remember { mutableStateOf("") }
    val isDisbursing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    // The approved amount is preferred, then the requested amount, then 0.
    val reqAmount = app.approvedAmount ?: app.requestedAmount ?: 0.0
    val fee = app.processingFee ?: 0.0
    // Null when the gift toggle is off or the text does not parse, so an unparsable gift adds
    // nothing to the payout.
    val currentGiftAmt = if (collectGift.value) giftAmountText.value.trim().toDoubleOrNull() else null
    // Example: 50000 sanctioned, 1000 fee and a 500 gift give a net payout of 48500.
    val netPayout = reqAmount - fee - (currentGiftAmt ?: 0.0)

    LoanSheet("Disburse Loan", onDismiss) {
        WhiteCard { with(LoanDisbursementDetails(app, fee, currentGiftAmt, reqAmount, netPayout)) { Content() } }
        WhiteCard { GiftFieldsColumnContent(collectGift, currentGiftAmt, giftAmountText, giftPurposeText)(this) }
        error.value?.let { Text(it, color = ErrorText, fontWeight = FontWeight.SemiBold) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onDismiss) { Text("Cancel") }
            Button(
                onClick = {
                    if (collectGift.value && ((currentGiftAmt ?: 0.0) <= 0.0 || giftPurposeText.value.isBlank())) {
                        error.value = "Enter the gift amount and purpose"
                        return@Button
                    }
                    scope.launch {
                        // The flag disables the button until the call ends, which blocks a second
                        // submission.
                        isDisbursing.value = true
                        error.value = null
                        try {
                            // The purpose is sent only when a gift amount is sent; otherwise both
                            // are null.
                            val loan = apiService.disburseLoan(
                                app.id,
                                LoanDisbursementRequest(
                                    reqAmount, fee, currentGiftAmt,
                                    if (currentGiftAmt != null) giftPurposeText.value.trim() else null
                                )
                            )
                            // Runs only on success. The caller then closes this dialog and moves
                            // to the schedule.
                            onDisbursed(loan)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            error.value = "Disbursement failed: " + parseError(e)
                        } finally {
                            // Resets in finally, so a failed call enables the button again for a
                            // retry.
                            isDisbursing.value = false
                        }
                    }
                },
                enabled = !isDisbursing.value,
                colors = ButtonDefaults.buttonColors(containerColor = SuccessText)
            ) { Text("Confirm Disbursement") }
        }
    }
}

@Composable
private fun RepaymentScheduleDialog(schedule: RepaymentSchedule, onDismiss: () -> Unit) {
    // The header uses loanId when present and falls back to the schedule's own id.
    LoanSheet("Repayment Schedule", onDismiss) {
        Text(
            "${schedule.memberName ?: "Member"} · LN-${schedule.loanId ?: schedule.id} · ${schedule.totalWeeks ?: 0} installments",
            color = TextSecondary, fontSize = 13.sp
        )
        Text(
            "Outstanding ${formatIndianCurrency(schedule.outstandingBalance ?: 0.0)} · ends ${schedule.loanEndDate ?: "-"}",
            color = Navy, fontWeight = FontWeight.SemiBold
        )
        WhiteCard {
            // A null installment list shows an empty card. The row weights split the width 0.6 :
            // 1.4 : 1.2 before the badge.
            schedule.installments.orEmpty().forEach { i ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("#${i.installmentNumber ?: "-"}", modifier = Modifier.weight(0.6f), fontSize = 12.sp)
                    Text(i.dueDate ?: "-", modifier = Modifier.weight(1.4f), fontSize = 12.sp)
                    Text(formatIndianCurrency(i.dueAmount ?: 0.0), modifier = Modifier.weight(1.2f), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    AppStatusBadge(i.status)
                }
            }
        }
        Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(containerColor = Navy)) { Text("Close") }
    }
}

/**
 * The charge proposed for closing: before the last due is paid, the product's flat pre-closure
 * amount, else its percent of the outstanding balance; none once every due is paid.
 */
internal fun defaultPreClosureCharge(loan: Loan): Double {
    // A missing total counts as 50 installments, matching the closure dialog. For example, 50 of
    // 50 paid returns 0.
    if ((loan.paidInstallments ?: 0) >= (loan.totalInstallments ?: 50)) return 0.0
    val flat = loan.preClosureChargeAmount ?: 0.0
    // A positive flat amount wins; otherwise the charge is a percent of the outstanding balance.
    // For example, 20000 outstanding at 2% with no flat amount gives 400.
    return if (flat > 0) flat else (loan.outstandingBalance ?: 0.0) * (loan.preClosureChargePercent ?: 0.0) / 100.0
}

@Composable
private fun LoanClosureDialog(
    loan: Loan,
    apiService: ApiService,
    onDismiss: () -> Unit,
    onClosed: (LoanCloseResponse) -> Unit
) {
    val scope = rememberCoroutineScope()
    val preClosureChargeStr = remember(loan.id) { mutableStateOf("%.2f".format(java.util.Locale.US, defaultPreClosureCharge(loan))) }
    val waiverAmountStr = remember(loan.id) { mutableStateOf("") }
    val remarks = remember(loan.id) { mutableStateOf("") }
    val isClosing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    val outstanding = loan.outstandingBalance ?: 0.0
    val paidWeeks = loan.paidInstallments ?: 0
    // Defaults to 50, the same as defaultPreClosureCharge, so both agree on whether a closure is
    // early.
    val totalWeeks = loan.totalInstallments ?: 50
    val isEarlyClosure = paidWeeks < totalWeeks
    // Unparsable or empty input counts as 0 in the settlement.
    val preClosureVal = preClosureChargeStr.value.trim().toDoubleOrNull() ?: 0.0
    val waiverVal = waiverAmountStr.value.trim().toDoubleOrNull() ?: 0.0
    // Example: 20000 outstanding, plus a 400 charge, minus a 100 waiver, gives a settlement of
    // 20300.
    val netSettlement = outstanding + preClosureVal - waiverVal

    LoanSheet("Close Loan", onDismiss) {
        WhiteCard { with(LoanSettlementCardContent(loan)) { Content() } }
        OutlinedTextField(
            preClosureChargeStr.value, OnPreClosureChargeChange(preClosureChargeStr),
            Modifier.fillMaxWidth(), label = { Text("Pre-Closure Charge (₹)") }, singleLine = true
        )
        OutlinedTextField(
            waiverAmountStr.value, OnWaiverAmountChange(waiverAmountStr),
            Modifier.fillMaxWidth(), label = { Text("Waiver / Rebate (₹)") }, singleLine = true
        )
        OutlinedTextField(remarks.value, OnRemarksChange(remarks), Modifier.fillMaxWidth(), label = { Text("Remarks") })
        WhiteCard {
            LoanClosingSettlementCardContent(isEarlyClosure, paidWeeks, totalWeeks, waiverVal, outstanding, preClosureVal, netSettlement)
        }
        error.value?.let { Text(it, color = ErrorText, fontWeight = FontWeight.SemiBold) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onDismiss) { Text("Cancel") }
            Button(
                onClick = {
                    if (preClosureVal < 0 || waiverVal < 0 || netSettlement < 0) {
                        error.value = "The waiver cannot exceed the outstanding balance plus the charge"
                        return@Button
                    }
                    scope.launch {
                        // Closing disables the confirm button until the call finishes, and clears
                        // any earlier error.
                        isClosing.value = true
                        error.value = null
                        try {
                            // onClosed gets the server's response only on success; the caller then
                            // stores it as the receipt and refreshes.
                            onClosed(
                                apiService.closeLoan(
                                    loan.id,
                                    LoanCloseRequest(
                                        settlementAmount = Math.round(netSettlement * 100) / 100.0, preClosureCharge = preClosureVal,
                                        waiverAmount = waiverVal, remarks = remarks.value.trim().ifEmpty { null }
                                    )
                                )
                            )
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            error.value = "Closure failed: " + parseError(e)
                        } finally {
                            // Reset in finally, so the button works again after a failure.
                            isClosing.value = false
                        }
                    }
                },
                enabled = !isClosing.value,
                colors = ButtonDefaults.buttonColors(containerColor = Navy)
            ) { Text("Confirm Closure") }
        }
    }
}
