/*
 * Builds the home dashboard from loader results and holds them in remembered state. One
 * LaunchedEffect runs the loaders in order, then fetches repayment schedules for active loans and
 * savings for each member as concurrent batches. The figure rows, the quick-action panel and the
 * filtered member list are recomputed from that state on each recomposition. FigureRow lays out
 * the figure cards in pairs.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundBalanceReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SurfaceColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import retrofit2.HttpException
import java.text.DecimalFormat
import java.util.concurrent.CancellationException

/**
 * Home dashboard: figures computed from what the home loaders return, quick actions, and a member
 * search whose rows open the profile or start a loan. Only centres and members are narrowed to a
 * branch manager's branch (the loaders' own rule).
 */
@Composable
fun HomeScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    onNavigate: (String) -> Unit,
    onSelectMember: (Int) -> Unit,
    onApplyLoan: (Member) -> Unit
) {
    // Every list starts empty, so the figures read as zero until their loader returns.
    var members by remember { mutableStateOf<List<Member>>(emptyList()) }
    var centres by remember { mutableStateOf<List<Centre>>(emptyList()) }
    var loanApps by remember { mutableStateOf<List<LoanApplication>>(emptyList()) }
    var loans by remember { mutableStateOf<List<Loan>>(emptyList()) }
    var overdues by remember { mutableStateOf<List<OverdueRecordResponse>>(emptyList()) }
    var expenses by remember { mutableStateOf<List<ExpenseResponse>>(emptyList()) }
    var funds by remember { mutableStateOf<List<FundBalanceReportRow>>(emptyList()) }
    var staff by remember { mutableStateOf<List<Staff>>(emptyList()) }
    // A member id mapped to null means the savings fetch answered without a figure, and the row
    // then shows no savings line.
    var savingsByMember by remember { mutableStateOf<Map<Int, Double?>>(emptyMap()) }
    var schedulesByLoan by remember { mutableStateOf<Map<Int, RepaymentSchedule>>(emptyMap()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var searchQuery by remember { mutableStateOf("") }
    var showQuickActions by remember { mutableStateOf(false) }

    // Runs once. The loaders run in sequence, so a failure stops all later ones while keeping the
    // lists already assigned, and the message is shown above the figures.
    LaunchedEffect(Unit) {
        val isBranchManager = sessionManager.getRole() == "BRANCH_MANAGER"
        val userBranchId = sessionManager.getBranchId()
        try {
            members = fetchMembers(apiService, isBranchManager, userBranchId)
            centres = fetchCentres(apiService, isBranchManager, userBranchId)
            loanApps = fetchLoanApps(apiService)
            loans = fetchLoans(apiService)
            overdues = fetchOverdues(apiService)
            expenses = fetchExpenses(apiService)
            funds = fetchFunds(apiService)
            staff = fetchStaff(apiService)
            // One semaphore with four permits is handed to every schedule fetch and every savings
            // fetch, so both batches draw on the same permits.
            val requestLimit = Semaphore(4)
            // Only ACTIVE loans get a schedule. Each fetch yields a pair that toMap keys by loan,
            // and if two pairs share a key the later one wins.
            schedulesByLoan = coroutineScope {
                loans.filter { it.status == "ACTIVE" }
                    .map { async { schedulesFetch(requestLimit, it, apiService) } }
                    .awaitAll().toMap()
            }
            // A member without a savings account is answered 404; that member simply shows no savings.
            savingsByMember = coroutineScope {
                // An HTTP error on one member becomes null and is dropped by filterNotNull, so it
                // does not cancel the batch. Any other exception still ends the whole load.
                members.map { member ->
                    async {
                        try {
                            savingsFetch(requestLimit, member, apiService)
                        } catch (e: HttpException) {
                            null
                        }
                    }
                }.awaitAll().filterNotNull().toMap()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that leaving the screen stops the load instead of being
            // shown as an error.
            if (e is CancellationException) throw e
            errorMessage = parseError(e)
        } finally {
            // In finally, so the spinner stops whether the load succeeded, failed or was
            // cancelled.
            isLoading = false
        }
    }

    val currencyFmt = remember { DecimalFormat("#,##0.00") }
    val activeLoans = loans.filter { it.status == "ACTIVE" }
    // An active loan with no fetched schedule adds 0; for example, two active loans with
    // outstanding balances 12000 and none give an Amount Out of 12000.
    val amountOut = activeLoans.sumOf { schedulesByLoan[it.id]?.outstandingBalance ?: 0.0 }
    // Counts only applications in one of these four statuses.
    val pendingApps = loanApps.count { it.status in setOf("SUBMITTED", "RECOMMENDED", "APPROVED", "HOLD") }
    // A blank query keeps every member. Otherwise the trimmed query is matched case-insensitively
    // against the name and the code (display code first, else member code), and plainly against
    // the mobile number, so " 98 " matches any mobile containing "98".
    val filteredMembers = members.filter {
        searchQuery.isBlank() ||
            it.name.contains(searchQuery.trim(), ignoreCase = true) ||
            (it.displayMemberCode ?: it.memberCode ?: "").contains(searchQuery.trim(), ignoreCase = true) ||
            (it.mobile ?: "").contains(searchQuery.trim())
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Text("Dashboard", style = MaterialTheme.typography.headlineSmall, color = Navy, fontWeight = FontWeight.Bold)
        // Falls back from the staff name to the username, then to an empty name.
        Text(
            "Welcome, ${sessionManager.getStaffName() ?: sessionManager.getUsername() ?: ""}",
            color = TextSecondary,
            fontSize = 13.sp
        )
        errorMessage?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(it, color = ErrorText, style = MaterialTheme.typography.bodyMedium)
        }
        // The spinner sits above the figures, which stay drawn with whatever has loaded so far.
        if (isLoading) {
            Spacer(modifier = Modifier.height(8.dp))
            CircularProgressIndicator(color = Navy)
        }
        Spacer(modifier = Modifier.height(12.dp))
        FigureRow("Members" to "${members.size}", "Centres" to "${centres.size}")
        FigureRow("Active Loans" to "${activeLoans.size}", "Amount Out" to "₹${currencyFmt.format(amountOut)}")
        FigureRow("Pending Applications" to "$pendingApps", "Staff" to "${staff.size}")
        FigureRow(
            "Overdue" to "${overdues.size}",
            "Overdue Amount" to "₹${currencyFmt.format(overdues.sumOf { it.overdueAmount })}"
        )
        FigureRow(
            "Expenses" to "₹${currencyFmt.format(expenses.sumOf { it.amount })}",
            "Fund Balance" to "₹${currencyFmt.format(funds.sumOf { it.currentBalance ?: 0.0 })}"
        )

        Spacer(modifier = Modifier.height(8.dp))
        Button(
            onClick = { showQuickActions = !showQuickActions },
            colors = ButtonDefaults.buttonColors(containerColor = Navy),
            shape = RoundedCornerShape(10.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Quick Actions", fontWeight = FontWeight.Bold)
        }
        if (showQuickActions) {
            // Every quick action receives this same callback, together with its own route.
            val onDismiss = { showQuickActions = false }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .background(SurfaceColor, RoundedCornerShape(10.dp))
                    .border(1.dp, BorderColor, RoundedCornerShape(10.dp))
            ) {
                TextButton(onClick = QuickActionsSheetAddCentreClick(onDismiss) { onNavigate("directory") }) {
                    Text("Add Centre", color = Navy)
                }
                TextButton(onClick = QuickActionsSheetRecordNewClick(onDismiss) { onNavigate("collect") }) {
                    Text("Record New", color = Navy)
                }
                TextButton(onClick = QuickActionsSheetDownloadClick(onDismiss) { onNavigate("reports") }) {
                    Text("Download Summary", color = Navy)
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        Text("Member Search", color = Navy, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = searchQuery,
            onValueChange = { searchQuery = it },
            label = { Text("Search members") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(8.dp))
        // This is a plain Column inside a vertical scroll, so every matching row is composed at
        // once.
        filteredMembers.forEach { member ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .background(SurfaceColor, RoundedCornerShape(10.dp))
                    .border(1.dp, BorderColor, RoundedCornerShape(10.dp))
                    .clickable { onSelectMember(member.id) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(member.name, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                    Text(
                        listOfNotNull(member.displayMemberCode ?: member.memberCode, member.centreName).joinToString(" · "),
                        color = TextSecondary,
                        fontSize = 12.sp
                    )
                    // The line appears only when the map holds a non-null savings figure for this
                    // member.
                    savingsByMember[member.id]?.let {
                        Text("Savings ₹${currencyFmt.format(it)}", color = TextSecondary, fontSize = 12.sp)
                    }
                }
                TextButton(onClick = { onApplyLoan(member) }) {
                    Text("Apply Loan", color = Navy)
                }
            }
        }
    }
}

/** Two dashboard figures side by side; each label and value are read as one node. */
@Composable
private fun FigureRow(first: Pair<String, String>, second: Pair<String, String>) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Both cards take weight 1f, so each pair splits the row into equal halves.
        listOf(first, second).forEach { (label, value) ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .background(SurfaceColor, RoundedCornerShape(10.dp))
                    .border(1.dp, BorderColor, RoundedCornerShape(10.dp))
                    .padding(12.dp)
                    .semantics(mergeDescendants = true) {}
            ) {
                Text(label, color = TextSecondary, fontSize = 12.sp)
                Text(value, color = Navy, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
