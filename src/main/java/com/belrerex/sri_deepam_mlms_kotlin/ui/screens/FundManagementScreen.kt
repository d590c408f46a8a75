/*
 * Builds the fund management screen: a main view whose sections come from LazyColumnContent, two
 * form views for allocating funds to a branch or transferring funds between branches, and overlay
 * dialogs for recording a disbursement credit, showing info text and describing the export. All
 * state lives in remembered MutableState holders created here and passed by reference to the
 * helpers, so a helper that writes one changes what this screen draws. currentSubScreen picks the
 * view: "main", "allocate" or "transfer". Server calls run on the composable's coroutine scope,
 * and failures are turned into text by parseError and stored in errorMessage or dialogError.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashBookEntryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundAllocationRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundBalanceReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundTransferRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.FullScreenFormDialog
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor as backgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import java.text.DecimalFormat
import java.time.LocalDate
import kotlinx.coroutines.launch

/** A form field with its label above, as on the allocate-funds card. */
@Composable
private fun LabelledField(label: String, placeholder: String, state: MutableState<String>, number: Boolean = false) {
    // The label sits above the field as a separate Text rather than as the field's floating label,
    // so the caller's Column spacing separates the two.
    Text(label, color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
    // Every keystroke is written straight into the caller's state, which holds the field's only
    // copy of the text. number only switches the soft keyboard to Decimal and does not filter what
    // is typed, so callers still parse the text themselves.
    OutlinedTextField(
        value = state.value, onValueChange = { state.value = it }, modifier = Modifier.fillMaxWidth(), singleLine = true,
        placeholder = { Text(placeholder) },
        keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Decimal else KeyboardType.Text),
        shape = RoundedCornerShape(8.dp)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FundManagementScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    initialTab: String,
    onBack: () -> Unit
) {
    // The context is only passed on to LazyColumnContent.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A missing role becomes "", which matches neither the "SUPER_ADMIN" check nor any other role.
    val userRole = sessionManager.getRole() ?: ""
    val userBranchId = sessionManager.getBranchId()
    // Remembered so one formatter serves every recomposition; for example 1234567.5 formats as
    // "1,234,567.50".
    val currencyFormat = remember { DecimalFormat("#,##0.00") }

    // Holds "main", "allocate" or "transfer"; any other value draws the form view with the
    // transfer fields and the "Fund Management" title.
    val currentSubScreen = remember { mutableStateOf("main") }
    val selectedTab = remember { mutableStateOf(initialTab) }
    val showRecordCreditDialog = remember { mutableStateOf(false) }
    val activeInfoDialogTitle = remember { mutableStateOf<String?>(null) }
    val activeInfoDialogContent = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val showExportDialog = remember { mutableStateOf(false) }
    // Starts true so the balances show as loading before the first load in LaunchedEffect has
    // begun.
    val isLoading = remember { mutableStateOf(true) }
    val fundAccounts = remember { mutableStateOf<List<FundBalanceReportRow>>(emptyList()) }
    val branches = remember { mutableStateOf<List<Branch>>(emptyList()) }
    val branchDropdownExpanded = remember { mutableStateOf(false) }
    // The ledger and credits show the user's own branch, or every branch until one is picked.
    val selectedBranchForLedger = remember { mutableStateOf<Branch?>(null) }
    // ISO yyyy-MM-dd strings that default the ledger range to the last month, ending today.
    val ledgerFromDate = remember { mutableStateOf(LocalDate.now().minusMonths(1).toString()) }
    val ledgerToDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val isLoadingLedger = remember { mutableStateOf(false) }
    val cashBookEntries = remember { mutableStateOf<List<CashBookEntryRow>>(emptyList()) }
    val creditEntries = remember { mutableStateOf<List<DisbursementCreditResponse>>(emptyList()) }
    val creditSearchText = remember { mutableStateOf("") }
    val isLoadingCredit = remember { mutableStateOf(false) }

    // Allocate / transfer form
    val fromBranchId = remember { mutableStateOf<Int?>(null) }
    val toBranchId = remember { mutableStateOf<Int?>(null) }
    val moveAmount = remember { mutableStateOf("") }
    val movePurpose = remember { mutableStateOf("") }
    val moveRemarks = remember { mutableStateOf("") }
    // One submitting flag is shared by the move forms and the credit dialog, so either one in
    // flight disables the other's submit.
    val isSubmitting = remember { mutableStateOf(false) }

    // Record-credit dialog
    val loans = remember { mutableStateOf<List<Loan>>(emptyList()) }
    val selectedLoan = remember { mutableStateOf<Loan?>(null) }
    val dialogError = remember { mutableStateOf<String?>(null) }
    val creditAmountText = remember { mutableStateOf("") }
    val creditPurposeText = remember { mutableStateOf("") }
    val creditRemarksText = remember { mutableStateOf("") }

    // Launches on the screen scope rather than suspending, so callers return at once and the load
    // runs alongside whatever they do next. It is called again after every successful move so the
    // totals below reflect the new balances.
    fun loadBalances() {
        scope.launch {
            isLoading.value = true
            try {
                fundAccounts.value = apiService.getFundBalanceReport()
            } catch (e: Exception) {
                errorMessage.value = "Failed to load fund balances: " + parseError(e)
            } finally {
                // Cleared in finally, so a failed load still ends the loading state and leaves the
                // previous fundAccounts list in place.
                isLoading.value = false
            }
        }
    }

    // Runs once per entry into composition. The balance load is launched separately and overlaps
    // the branch fetch, while the credits are loaded only after the branches have been fetched.
    LaunchedEffect(Unit) {
        loadBalances()
        try {
            branches.value = apiService.getBranches()
            // Picks the user's own branch. A null branch id or an id missing from the list leaves
            // the selection null, which means every branch.
            selectedBranchForLedger.value = branches.value.find { it.id == userBranchId }
        } catch (e: Exception) {
            errorMessage.value = "Failed to load branches: " + parseError(e)
        }
        // This still runs when the branch fetch fails, in which case the selection is null.
        loadCredits(scope, isLoadingCredit, apiService, selectedBranchForLedger, creditSearchText, creditEntries)
    }

    // Keyed on the flag, so this runs on every open and close. Only an open resets the form and
    // refetches the loan list, and a failed fetch shows its error inside the dialog while keeping
    // the earlier list.
    LaunchedEffect(showRecordCreditDialog.value) {
        if (showRecordCreditDialog.value) {
            selectedLoan.value = null
            dialogError.value = null
            creditAmountText.value = ""
            creditPurposeText.value = ""
            creditRemarksText.value = ""
            try {
                loans.value = apiService.getLoans()
            } catch (e: Exception) {
                dialogError.value = parseError(e)
            }
        }
    }

    // The allocate and transfer forms share their fields: each opens clean.
    LaunchedEffect(currentSubScreen.value) {
        // Returning to "main" keeps the fields as they are. Entering a form also clears
        // errorMessage, which the main view uses too, so a main-view error disappears once a form
        // opens.
        if (currentSubScreen.value != "main") {
            fromBranchId.value = null
            toBranchId.value = null
            listOf(moveAmount, movePurpose, moveRemarks).forEach { it.value = "" }
            errorMessage.value = null
        }
    }

    // Validates on the calling thread and only then launches the request. An allocation needs just
    // a destination, while a transfer also needs a source.
    fun submitMove() {
        val allocate = currentSubScreen.value == "allocate"
        val to = toBranchId.value?.toLong()
        val from = fromBranchId.value?.toLong()
        // The amount is parsed with Kotlin's plain rules: "1500.5" gives 1500.5, but "1,500" or ""
        // give null and fail the check below.
        val amount = moveAmount.value.toDoubleOrNull()
        // The purpose is not checked here; it is trimmed and sent even when empty.
        if (to == null || (!allocate && from == null) || amount == null) {
            errorMessage.value = "Please select the branches and enter an amount"
            return
        }
        scope.launch {
            isSubmitting.value = true
            try {
                // Blank remarks are sent as null rather than as an empty string.
                val remarks = moveRemarks.value.takeIf { it.isNotBlank() }
                val r = if (allocate) apiService.allocateFunds(FundAllocationRequest(to, amount, movePurpose.value.trim(), remarks))
                else apiService.transferFunds(FundTransferRequest(from!!, to, amount, movePurpose.value.trim(), remarks))
                // Prefers the amount the server echoes back; if r.amount is null, an entered 2500
                // shows as "₹2,500.00".
                successMessage.value = "₹${currencyFormat.format(r.amount ?: amount)} moved from ${r.fromBranchName} to ${r.toBranchName}"
                errorMessage.value = null
                // On success the form closes to the main view before the balances reload. On
                // failure the form stays open with the server's error shown under it.
                currentSubScreen.value = "main"
                loadBalances()
            } catch (e: Exception) {
                errorMessage.value = parseError(e)
            } finally {
                isSubmitting.value = false
            }
        }
    }

    // Per-branch totals of the fund accounts; the account of no branch is the Head Office reserve.
    val branchTotals = fundAccounts.value.filter { it.branchName != null }
        .groupBy { it.branchName!! }.mapValues { (_, rows) -> rows.sumOf { it.currentBalance ?: 0.0 } }
    val headOfficeBalance = fundAccounts.value.filter { it.branchName == null }.sumOf { it.currentBalance ?: 0.0 }
    val totalBranchBalance = branchTotals.values.sum()
    // This is null when no row has a branch, and the call below then shows 0.0 and "-".
    val lowestBranch = branchTotals.minByOrNull { it.value }
    // Only ACTIVE branches can be chosen. Both transfer dropdowns use this same list, so source
    // and destination are picked from identical options.
    val branchOptions = branches.value.filter { it.status == "ACTIVE" }.map { DropdownOption(it.id, it.name) }
    val subTitle = when (currentSubScreen.value) { "allocate" -> "Allocate Funds"; "transfer" -> "Transfer Funds"; else -> "Fund Management" }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(subTitle, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { if (currentSubScreen.value == "main") onBack() else currentSubScreen.value = "main" }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = navy)
            )
        }
    ) { padding ->
        if (currentSubScreen.value == "main") {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).background(backgroundColor),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                content = LazyColumnContent(
                    userRole, currentSubScreen, selectedTab, showRecordCreditDialog, activeInfoDialogTitle, activeInfoDialogContent,
                    errorMessage, successMessage, currencyFormat,
                    if (userRole == "SUPER_ADMIN") headOfficeBalance else totalBranchBalance, totalBranchBalance, headOfficeBalance,
                    branchTotals.size, lowestBranch?.value ?: 0.0, lowestBranch?.key ?: "-", showExportDialog, isLoading, fundAccounts,
                    branchDropdownExpanded, selectedBranchForLedger, branches, context, ledgerFromDate, ledgerToDate, scope,
                    isLoadingLedger, apiService, cashBookEntries, creditEntries, creditSearchText, isLoadingCredit
                )
            )
        } else {
            Column(
                Modifier.fillMaxSize().padding(padding).background(backgroundColor).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Card(colors = CardDefaults.cardColors(containerColor = Color.White), shape = RoundedCornerShape(12.dp)) {
                    // The allocate card asks only for a destination, which matches submitMove not
                    // needing fromBranchId for an allocation.
                    if (currentSubScreen.value == "allocate") {
                        AllocateFundsCardContent(branchOptions, toBranchId, moveAmount, movePurpose, moveRemarks)
                    } else {
                        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text("Source Branch *", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
                            DropdownSelection(branchOptions, fromBranchId.value, "Select source branch", { fromBranchId.value = it })
                            Text("Destination Branch *", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
                            DropdownSelection(branchOptions, toBranchId.value, "Select destination branch", { toBranchId.value = it })
                            LabelledField("Transfer Amount (₹) *", "Enter amount", moveAmount, number = true)
                            LabelledField("Purpose *", "Enter purpose", movePurpose)
                            LabelledField("Remarks (Optional)", "Enter remarks", moveRemarks)
                        }
                    }
                }
                // This is the same errorMessage as in the main view, filled here by validation and
                // by request failures.
                errorMessage.value?.let { Text(it, color = Color(0xFFB91C1C), fontSize = 13.sp, fontWeight = FontWeight.Medium) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { currentSubScreen.value = "main" }, modifier = Modifier.weight(1f)) { Text("Cancel", color = navy) }
                    Button(
                        onClick = ::submitMove, enabled = !isSubmitting.value, modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = navy)
                    ) { Text(if (currentSubScreen.value == "allocate") "Allocate" else "Transfer") }
                }
            }
        }
    }

    if (showRecordCreditDialog.value) {
        // The action is rebuilt on each recomposition while the dialog is open, so it always holds
        // the current state holders.
        val submit = SubmitCreditAction(
            scope, selectedLoan, dialogError, creditAmountText, creditPurposeText, isSubmitting, apiService, creditRemarksText,
            showRecordCreditDialog, successMessage, isLoadingCredit, selectedBranchForLedger, creditSearchText, creditEntries
        )
        // The project's in-window form overlay (a Dialog window with text fields never idles under Robolectric).
        FullScreenFormDialog(
            title = "Record Disbursement Credit",
            onDismiss = CloseRecordCreditDialogAction(showRecordCreditDialog),
            isSubmitting = isSubmitting.value,
            errorMessage = dialogError.value,
            submitButtonText = "Save Credit",
            onSubmit = submit
        ) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Disbursed Member *", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
                DropdownSelection(
                    loans.value.map { DropdownOption(it.id, "${it.memberName ?: "Member"} · Loan #${it.id}") }, selectedLoan.value?.id,
                    "Select disbursed member", { id -> selectedLoan.value = loans.value.find { it.id == id } }
                )
                LabelledField("Amount (₹) *", "Enter amount", creditAmountText, number = true)
                LabelledField("Purpose *", "Enter purpose", creditPurposeText)
                LabelledField("Remarks (Optional)", "Enter remarks", creditRemarksText)
            }
        }
    }

    // The dialog shows whenever a title is set; a null content shows an empty body.
    activeInfoDialogTitle.value?.let { title ->
        AlertDialog(
            onDismissRequest = ClearInfoDialogAction(activeInfoDialogTitle, activeInfoDialogContent),
            confirmButton = { TextButton(onClick = ClearInfoDialogAction(activeInfoDialogTitle, activeInfoDialogContent)) { Text("OK", color = navy, fontWeight = FontWeight.Bold) } },
            title = { Text(title, color = navy, fontWeight = FontWeight.Bold) },
            text = { Text(activeInfoDialogContent.value ?: "", color = Color.Black) }
        )
    }

    if (showExportDialog.value) {
        AlertDialog(
            onDismissRequest = CloseExportDialogAction(showExportDialog),
            confirmButton = { TextButton(onClick = CloseExportDialogAction(showExportDialog)) { Text("OK", color = navy, fontWeight = FontWeight.Bold) } },
            title = { Text("Export Fund Balances", color = navy, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    "${fundAccounts.value.size} fund accounts, total balance ₹${currencyFormat.format(fundAccounts.value.sumOf { it.currentBalance ?: 0.0 })}. Balances are kept on the server and exported from there.",
                    color = Color.DarkGray, fontSize = 13.sp
                )
            }
        )
    }
}
