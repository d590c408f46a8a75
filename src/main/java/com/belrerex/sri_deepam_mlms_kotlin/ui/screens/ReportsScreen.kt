/*
 * Hosts the reports screen. One set of remembered states holds the applied filters, the loaded
 * lists and the open dialogs, and every report module shares them. loadData fills the lookup lists
 * first and then the active module's rows. ReportsScreen reruns it whenever the module or
 * refreshVersion changes, so Apply, Refresh, Retry and the collection view toggle all reload by
 * bumping that counter. Between load and display some filtering happens on the device:
 * filterMasterRows for the Master Report, and the centre filter for the collection summary. Each
 * module's rows become LazyColumn items through a LazyListScope builder. Dialogs and the filter
 * sheet sit after the Scaffold and appear when their state is set.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitReportResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MemberReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor as backgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate600
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import java.text.DecimalFormat
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// ── Report dates (ISO yyyy-MM-dd, device's today) ──
internal fun getTodayIso(): String = LocalDate.now().toString()
internal fun getYesterdayIso(): String = LocalDate.now().minusDays(1).toString()
/**
 * with(DayOfWeek.MONDAY) moves within the current Monday-to-Sunday week, going back from any later
 * day. A Sunday maps to the Monday six days earlier.
 */
internal fun getStartOfWeekIso(): String = LocalDate.now().with(DayOfWeek.MONDAY).toString()
/**
 * Day 1 of the current month.
 */
internal fun getStartOfMonthIso(): String = LocalDate.now().withDayOfMonth(1).toString()

// ── Setters of the screen's state holders, as its handler classes call them ──
internal fun setActiveModule(state: MutableState<ReportModule>, value: ReportModule) { state.value = value }
internal fun setCollectionReportViewMode(state: MutableState<String>, value: String) { state.value = value }
internal fun setSelectedCentreId(state: MutableState<Long?>, value: Long?) { state.value = value }
internal fun setSelectedGroupId(state: MutableState<Long?>, value: Long?) { state.value = value }
internal fun setSelectedDivisionId(state: MutableState<Int?>, value: Int?) { state.value = value }
internal fun setSelectedStaffId(state: MutableState<Long?>, value: Long?) { state.value = value }
internal fun setMasterLoanStatus(state: MutableState<String>, value: String) { state.value = value }
internal fun setViewingCentreCollectionDetail(state: MutableState<CentreCollectionSummaryRow?>, value: CentreCollectionSummaryRow?) { state.value = value }
internal fun setViewingMemberDetail(state: MutableState<MasterReportRow?>, value: MasterReportRow?) { state.value = value }

/** The error card's retry: bumping refreshVersion reloads the report. */
internal fun retryAction(refreshVersion: MutableState<Int>): () -> Unit = RefreshVersionIncrementer(refreshVersion)

@Composable
internal fun RetryButtonLabel() {
    // contentDescription is null because the Retry text beside the icon already labels the button.
    Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("Retry")
}

/** One "label  value" line of a report detail dialog. */
@Composable
internal fun DetailItem(label: String, value: String) {
    // Label and value each take half the row, so a long value wraps inside its half instead of
    // pushing the label aside.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(label, fontSize = 12.sp, color = TextSecondary, modifier = Modifier.weight(1f))
        Text(value, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = TextPrimary, modifier = Modifier.weight(1f))
    }
}

/** Members card of the collection summary: distinct members with a due in the period. */
@Composable
internal fun UniqueMembersCardContent(uniqueMembersCount: Int) {
    Text(
        "$uniqueMembersCount Unique Members",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
        color = Color(0xFF1D4ED8), fontSize = 10.sp, fontWeight = FontWeight.SemiBold
    )
}

/**
 * Loads the lists the filters offer, then the rows of the active module, into the screen's holders.
 * The Master Report is loaded for the selected branch and filtered on the screen; the collection
 * report for the selected branch, centre, group and from/to dates (blank means today).
 * Reports II/III add their modules' loads to the when below.
 */
internal suspend fun loadData(
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiService: ApiService,
    branches: MutableState<List<Branch>>,
    centres: MutableState<List<Centre>>,
    allGroups: MutableState<List<Group>>,
    staffList: MutableState<List<Staff>>,
    allUsers: MutableState<List<User>>,
    activeModule: MutableState<ReportModule>,
    reportDate: MutableState<String>,
    selectedBranchId: MutableState<Long?>,
    selectedCentreId: MutableState<Long?>,
    selectedGroupId: MutableState<Long?>,
    detailedCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    divisionManagers: List<User>,
    context: Context,
    masterRows: MutableState<List<MasterReportRow>>,
    filterFromDate: MutableState<String>,
    filterToDate: MutableState<String>,
    rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    creditDebitReport: MutableState<CreditDebitReportResponse?>,
    dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    disbursementRows: MutableState<List<LoanDisbursementReportRow>>
) {
    // Both are reset before any request, so the screen shows the spinner rather than a stale error
    // while it loads.
    isLoading.value = true
    errorMessage.value = null
    try {
        // The five lookup requests run concurrently inside one coroutineScope. If one throws, the
        // others are cancelled and the exception goes to the catch below, and no report rows are
        // loaded.
        coroutineScope {
            val branchesDef = async { apiService.getBranches() }
            val centresDef = async { apiService.getCentres() }
            val groupsDef = async { apiService.getGroups() }
            val staffListDef = async { staffDef(apiService) }
            val allUsersDef = async { usersDef(apiService) }
            // Each list is stored as its await returns, in this order. When a later await throws,
            // the lists stored before it keep their new values.
            branches.value = branchesDef.await()
            centres.value = centresDef.await()
            allGroups.value = groupsDef.await()
            staffList.value = staffListDef.await()
            allUsers.value = allUsersDef.await()
        }
        // Blank applied dates become null, and the requests below receive null as no date.
        val from = filterFromDate.value.ifBlank { null }
        val to = filterToDate.value.ifBlank { null }
        when (activeModule.value) {
            // The Master Report is joined on the device from four sources fetched together.
            // Members and the member report are fetched for the selected branch, products come
            // from productsDef, and loans come from getLoans with no branch argument.
            ReportModule.MEMBERS -> coroutineScope {
                val members = async { membersDef(apiService, selectedBranchId) }
                val report = async { memberRptDef(apiService, selectedBranchId) }
                val products = async { productsDef(apiService) }
                val loans = async { apiService.getLoans() }
                // Division managers are picked from the users just loaded, so division names are
                // filled in even on the first load.
                masterRows.value = masterReportRows(
                    report.await(), members.await(), loans.await(), products.await(), centres.value, staffList.value,
                    branches.value, allUsers.value.filter { it.role == "DIVISION_MANAGER" }
                )
            }
            // The collection report takes the branch, centre, group and date range as they stand,
            // with null dates passed through.
            ReportModule.COLLECTION -> {
                val rows = apiService.getDailyDetailedCollectionReport(
                    branchId = selectedBranchId.value, centreId = selectedCentreId.value, groupId = selectedGroupId.value,
                    fromDate = from, toDate = to
                )
                // rawCollectionRows keeps every member row as returned. The member view is derived
                // from it by reportMemberCollections at display time.
                rawCollectionRows.value = rows
                // The centre summary comes from a second request that is sent only the branch and
                // dates. The screen applies the chosen centre to it afterwards, in
                // visibleSummaryRows.
                collectionSummaryRows.value = reportCentreCollections(
                    apiService.getCentreCollectionReport(selectedBranchId.value, from, to), rows, emptyList(), centres.value
                )
            }
            ReportModule.DAILY_OPS ->
                dailyOpsRows.value = apiService.getDailyOperationsReport(selectedBranchId.value, null, reportDate.value, reportDate.value)
            // The day's collections: the installments falling due that day that have a collection.
            ReportModule.DAILY_COLLECTIONS -> detailedCollectionRows.value = apiService.getDailyDetailedCollectionReport(
                branchId = selectedBranchId.value, centreId = selectedCentreId.value, groupId = selectedGroupId.value,
                fromDate = reportDate.value, toDate = reportDate.value
            ).filter { it.collectionId != null }
            ReportModule.CREDIT_DEBIT ->
                creditDebitReport.value = apiService.getCreditDebitReport(selectedBranchId.value, from ?: getTodayIso(), to ?: from ?: getTodayIso())
            ReportModule.DISBURSEMENT -> disbursementRows.value = apiService.getLoanDisbursementReport(
                selectedBranchId.value, selectedCentreId.value, selectedGroupId.value, from, to
            )
            else -> Unit
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a load superseded by a restarted LaunchedEffect stops
        // instead of showing an error.
        throw e
    } catch (e: Exception) {
        // Any other failure, from any request above, becomes the error card's text through
        // parseError.
        errorMessage.value = parseError(e)
    } finally {
        // finally clears the spinner on success, failure and cancellation alike.
        isLoading.value = false
    }
}

/**
 * One row per loan of each member in the member list report (a member with no loan yet gets one
 * row with the loan fields empty), numbered in order.
 */
private fun masterReportRows(
    report: List<MemberReportRow>, members: List<Member>, loans: List<Loan>, products: List<LoanProduct>,
    centres: List<Centre>, staff: List<Staff>, branches: List<Branch>, divisionManagers: List<User>
): List<MasterReportRow> = report.flatMap { r ->
    val m = members.find { it.id.toLong() == r.memberId }
    // The member report's centre id wins, and the member record's is the fallback. If both are
    // null the search compares ids with null and finds no centre, so the centre fields fall back
    // to "-".
    val centre = centres.find { it.id.toLong() == (r.centreId ?: m?.centreId?.toLong()) }
    val branchId = r.branchId ?: m?.branchId?.toLong()
    // The field officer is the staff member named by the centre's fieldManagerStaffId, not by any
    // field of the member.
    val fieldManager = staff.find { it.id == centre?.fieldManagerStaffId }
    // Text fields fall back to "-" so the rows carry no null text. The loan fields are not set
    // here; they are filled per loan in the copies below.
    val base = MasterReportRow(
        branchId = branchId, centreId = centre?.id?.toLong(), groupId = m?.groupId?.toLong(), staffId = fieldManager?.id?.toLong(),
        memberId = r.memberId.toInt(),
        divisionName = divisionManagers.find { dm -> dm.divisionBranchIds?.any { it.toLong() == branchId } == true }?.username ?: "-",
        branchName = r.branchName ?: branches.find { it.id.toLong() == branchId }?.name ?: "-",
        staffName = fieldManager?.name ?: "-",
        centerDay = centre?.collectionDay ?: "-",
        centerId = centre?.code ?: "-",
        centerName = r.centreName ?: centre?.name ?: "-",
        displayMemberCode = r.displayMemberCode ?: r.memberCode ?: "-",
        memberName = r.name ?: m?.name ?: "-",
        nomineeName = m?.nomineeName ?: "-",
        nomineeRelation = m?.nomineeRelation ?: "-",
        memberContactNumber = m?.mobile ?: "-",
        nomineeContactNumber = m?.nomineeMobile ?: m?.nomineeContact ?: "-",
        enrollmentDate = r.enrolledAt?.take(10)
    )
    // Loans are matched by member id and ordered by the disbursedAt string. ISO date strings sort
    // in date order, and sortedBy puts loans with a null disbursedAt first.
    val memberLoans = loans.filter { it.memberId?.toLong() == r.memberId }.sortedBy { it.disbursedAt }
    // A member with loans gets one row per loan, each a copy of base. A member with none keeps
    // base alone.
    if (memberLoans.isEmpty()) listOf(base) else memberLoans.map { l ->
        val product = products.find { it.id == l.loanProductId }
        // Pending installments are the total minus the paid count, with a missing paid count taken
        // as 0: 50 total and 12 paid give 38. The value stays null when the total is unknown.
        val total = l.totalInstallments
        base.copy(
            loanCycle = product?.cycleNumber,
            loanProductName = l.loanProductName ?: product?.name,
            disbursedAt = l.disbursedAt?.take(10),
            disbursedAmount = l.disbursedAmount,
            sdAmount = product?.savingsDepositAmount,
            totalInstallmentCount = total,
            paidInstallment = l.paidInstallments,
            pendingInstallment = total?.let { it - (l.paidInstallments ?: 0) },
            loanOutstanding = l.outstandingBalance,
            loanStatus = l.status ?: base.loanStatus
        )
    }
}.mapIndexed { i, row -> row.copy(sno = i + 1) }

/** Master rows left after the filters that the member list report does not apply itself. */
private fun filterMasterRows(rows: List<MasterReportRow>, f: ReportFilterState, divisionManagers: List<User>): List<MasterReportRow> {
    // This is null when no division is chosen. A chosen division whose manager is missing, or has
    // no branch list, gives an empty list, and an empty list matches no row.
    val divisionBranches = f.divisionId?.let { id -> divisionManagers.find { it.id == id }?.divisionBranchIds.orEmpty().map { it.toLong() } }
    val query = f.memberSearch.trim()
    // Every condition must hold. A null filter field, "ALL" for status, or an empty search
    // switches its condition off.
    return rows.filter { r ->
        val day = r.disbursedAt ?: r.enrollmentDate
        (divisionBranches == null || r.branchId in divisionBranches) &&
            (f.branchId == null || r.branchId == f.branchId) && (f.centreId == null || r.centreId == f.centreId) &&
            (f.groupId == null || r.groupId == f.groupId) && (f.staffId == null || r.staffId == f.staffId) &&
            (f.masterLoanStatus == "ALL" || r.loanStatus.equals(f.masterLoanStatus, true)) &&
            (f.fromDate == null || (day != null && day >= f.fromDate)) && (f.toDate == null || (day != null && day <= f.toDate)) &&
            (query.isEmpty() || r.memberName.contains(query, true) || r.displayMemberCode.contains(query, true))
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportsScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    initialTab: String,
    onBack: () -> Unit,
    onNavigateToProfile: (Int) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The 0.00 tail forces two decimals, so a missing amount shown through ?: 0.0 reads 0.00.
    // remember keeps one formatter instance across recompositions.
    val currencyFmt = remember { DecimalFormat("#,##,##0.00") }
    // Today is taken once. A screen left open past midnight keeps the earlier day as today.
    val todayIso = remember { getTodayIso() }

    // The route's tab names a module ("members", "collection", ...); the Master Report otherwise.
    val activeModule = remember { mutableStateOf(ReportModule.entries.find { it.name.equals(initialTab, true) } ?: ReportModule.MEMBERS) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // A counter whose job is to be a LaunchedEffect key: any increment reloads the current module.
    val refreshVersion = remember { mutableStateOf(0) }

    val branches = remember { mutableStateOf<List<Branch>>(emptyList()) }
    val centres = remember { mutableStateOf<List<Centre>>(emptyList()) }
    val allGroups = remember { mutableStateOf<List<Group>>(emptyList()) }
    val staffList = remember { mutableStateOf<List<Staff>>(emptyList()) }
    val allUsers = remember { mutableStateOf<List<User>>(emptyList()) }
    // Recomputed on every recomposition from allUsers, so it is empty until the first load stores
    // the users.
    val divisionManagers = allUsers.value.filter { it.role == "DIVISION_MANAGER" }

    // Applied filters. A branch-bound user starts on the own branch; the collection and credit & debit reports on today.
    val selectedDivisionId = remember { mutableStateOf<Int?>(null) }
    val selectedBranchId = remember { mutableStateOf(sessionManager.getBranchId()?.toLong()) }
    val selectedCentreId = remember { mutableStateOf<Long?>(null) }
    val selectedGroupId = remember { mutableStateOf<Long?>(null) }
    val selectedStaffId = remember { mutableStateOf<Long?>(null) }
    // Read only from the starting module. These states are remembered without keys, so switching
    // module later does not reset the period or dates.
    val startsOnToday = activeModule.value == ReportModule.COLLECTION || activeModule.value == ReportModule.CREDIT_DEBIT
    // An empty period key matches none of the filter sheet's period chips.
    val selectedPeriod = remember { mutableStateOf(if (startsOnToday) "today" else "") }
    val selectedStatus = remember { mutableStateOf("ALL") }
    // "ALL" is the value filterMasterRows treats as no status filter.
    val masterLoanStatus = remember { mutableStateOf("ALL") }
    val reportDate = remember { mutableStateOf(todayIso) }
    // Blank means no date. appliedFilters and loadData both turn blank into null.
    val filterFromDate = remember { mutableStateOf(if (startsOnToday) todayIso else "") }
    val filterToDate = remember { mutableStateOf(if (startsOnToday) todayIso else "") }
    val memberSearch = remember { mutableStateOf("") }

    val masterRows = remember { mutableStateOf<List<MasterReportRow>>(emptyList()) }
    val rawCollectionRows = remember { mutableStateOf<List<DailyDetailedCollectionReportRow>>(emptyList()) }
    val collectionSummaryRows = remember { mutableStateOf<List<CentreCollectionSummaryRow>>(emptyList()) }
    val detailedCollectionRows = remember { mutableStateOf<List<DailyDetailedCollectionReportRow>>(emptyList()) }
    val creditDebitReport = remember { mutableStateOf<CreditDebitReportResponse?>(null) }
    val dailyOpsRows = remember { mutableStateOf<List<DailyOperationsReportRow>>(emptyList()) }
    val disbursementRows = remember { mutableStateOf<List<LoanDisbursementReportRow>>(emptyList()) }

    // "centre_wise" selects the centre summary, and any other value shows the member rows.
    // collectionExcelModel and collectionReportItems both test this one string.
    val collectionReportViewMode = remember { mutableStateOf("centre_wise") }
    val viewingCentreCollectionDetail = remember { mutableStateOf<CentreCollectionSummaryRow?>(null) }
    val viewingMemberDetail = remember { mutableStateOf<MasterReportRow?>(null) }
    // Which module's full-table dialog is open; null means none.
    val viewingFullTableFor = remember { mutableStateOf<ReportModule?>(null) }
    val moduleMenuExpanded = remember { mutableStateOf(false) }
    val showFilters = remember { mutableStateOf(false) }
    // Daily Report and Daily Collections (DailyReports.kt)
    val efficiencyRows = remember { mutableStateOf<List<CollectionEfficiencyRow>>(emptyList()) }
    val dailyReportSearch = remember { mutableStateOf("") }
    val dailyReportStatus = remember { mutableStateOf("ALL") }
    val viewingDailyOpsDetail = remember { mutableStateOf<DailyOperationsReportRow?>(null) }
    val viewingDetailedCollectionDetail = remember { mutableStateOf<DailyDetailedCollectionReportRow?>(null) }
    val viewingEfficiencyDetail = remember { mutableStateOf<CollectionEfficiencyRow?>(null) }
    // Credit & Debit, Repayment and Disbursement reports (CreditDebitReport.kt, RepaymentReport.kt, DisbursementReport.kt)
    val txFilterType = remember { mutableStateOf("ALL") }
    val viewingTransactionDetail = remember { mutableStateOf<CreditDebitTransaction?>(null) }
    val viewingDisbursementDetail = remember { mutableStateOf<LoanDisbursementReportRow?>(null) }
    val repaymentLoans = remember { mutableStateOf<List<Loan>>(emptyList()) }
    val repaymentSchedules = remember { mutableStateOf<List<RepaymentSchedule>?>(null) }
    val disbursementFromDate = remember { mutableStateOf("") }
    val loanEndDate = remember { mutableStateOf("") }

    // remember has no key here, so the action is built once. It holds the state objects themselves
    // and reads their current values on each call.
    val loadReports = remember {
        LoadReportsAction(
            scope, isLoading, errorMessage, apiService, branches, centres, allGroups, staffList, allUsers, activeModule,
            reportDate, selectedBranchId, selectedCentreId, selectedGroupId, detailedCollectionRows, divisionManagers, context,
            masterRows, filterFromDate, filterToDate, rawCollectionRows, collectionSummaryRows, creditDebitReport, dailyOpsRows,
            disbursementRows
        )
    }
    // Opening the screen, switching module, Apply, Refresh and Retry all reload through here.
    LaunchedEffect(activeModule.value, refreshVersion.value) { loadReports() }
    // A second effect on the same keys. For daily operations it loads the efficiency rows, and for
    // repayment it loads the schedules; loadData fetches neither.
    LaunchedEffect(activeModule.value, refreshVersion.value) {
        if (activeModule.value == ReportModule.DAILY_OPS) loadEfficiencyRows(apiService, selectedBranchId, reportDate, efficiencyRows, errorMessage)
        if (activeModule.value == ReportModule.REPAYMENT) loadRepaymentSchedules(apiService, repaymentLoans, repaymentSchedules, errorMessage)
    }

    // The applied filters as one value, rebuilt on every recomposition. Blank date strings become
    // null here, which is what the filter sheet and filterMasterRows expect.
    val appliedFilters = ReportFilterState(
        branchId = selectedBranchId.value, divisionId = selectedDivisionId.value, centreId = selectedCentreId.value,
        groupId = selectedGroupId.value, staffId = selectedStaffId.value, period = selectedPeriod.value,
        status = selectedStatus.value, masterLoanStatus = masterLoanStatus.value,
        fromDate = filterFromDate.value.ifBlank { null }, toDate = filterToDate.value.ifBlank { null },
        reportDate = reportDate.value, memberSearch = memberSearch.value,
        disbursementFromDate = disbursementFromDate.value.ifBlank { null }, loanEndDate = loanEndDate.value.ifBlank { null }
    )
    // The Master Report is filtered on the device on every recomposition from the rows already
    // loaded.
    val filteredMasterRows = filterMasterRows(masterRows.value, appliedFilters, divisionManagers)
    // The summary request is not sent the centre, so the chosen centre is applied here.
    val visibleSummaryRows = collectionSummaryRows.value.filter { selectedCentreId.value == null || it.centreId == selectedCentreId.value }
    val visibleCollectionRows =
        if (activeModule.value == ReportModule.DAILY_COLLECTIONS) detailedCollectionRows.value else reportMemberCollections(rawCollectionRows.value)
    val visibleRepaymentSchedules = filterRepaymentSchedules(repaymentSchedules.value.orEmpty(), appliedFilters)
    val repaymentExport = rememberRepaymentExport(visibleRepaymentSchedules, currencyFmt)
    // Built afresh on every recomposition from the visible lists, so an export writes what the
    // screen shows at that moment.
    val exportReport = DownloadReportExcelAction(
        visibleSummaryRows, currencyFmt, visibleCollectionRows, filteredMasterRows, disbursementRows.value, context,
        activeModule, collectionReportViewMode, creditDebitReport, dailyOpsRows
    )

    // Read here, not inside the list's content, so the list is rebuilt from one consistent set of values.
    val module = activeModule.value
    val loading = isLoading.value
    val error = errorMessage.value
    // A missing selection, or a branch id not in the loaded list, reads as "All Branches".
    val branchName = branches.value.find { it.id.toLong() == selectedBranchId.value }?.name ?: "All Branches"

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Reports", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(module.label, color = Color.White.copy(alpha = 0.82f), fontSize = 11.sp)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                actions = {
                    IconButton(onClick = remember(refreshVersion) { RefreshVersionIncrementer(refreshVersion) }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = Color.White)
                    }
                    IconButton(onClick = { showFilters.value = true }) {
                        Icon(Icons.Default.FilterList, contentDescription = "Filters", tint = Color.White)
                    }
                    IconButton(onClick = if (module == ReportModule.REPAYMENT) repaymentExport else exportReport) {
                        Icon(Icons.Default.Download, contentDescription = "Export Excel", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = navy)
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).background(backgroundColor).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Spacer(Modifier.height(4.dp))
                ModuleSelector(activeModule, moduleMenuExpanded)
            }
            item {
                // The collection report is of today when no dates are set.
                val period = if (module in dailyReportModules) reportDate.value else if (appliedFilters.fromDate == null && appliedFilters.toDate == null) {
                    if (module == ReportModule.COLLECTION) todayIso else "All dates"
                } else "${appliedFilters.fromDate ?: "…"} to ${appliedFilters.toDate ?: "…"}"
                Text("$branchName · $period", fontSize = 11.sp, color = Slate500)
            }
            // The error card takes precedence over the spinner and the rows.
            if (error != null) {
                item {
                    Card(colors = CardDefaults.cardColors(containerColor = Color.White), modifier = Modifier.fillMaxWidth()) {
                        ReportsScreenCardContent(refreshVersion, errorMessage)
                    }
                }
            } else if (loading) {
                // The spinner replaces all report items while a load runs, so items from the
                // previous module do not show.
                item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = navy) } }
            } else {
                when (module) {
                    ReportModule.COLLECTION -> collectionReportItems(
                        visibleSummaryRows, visibleCollectionRows, currencyFmt, collectionReportViewMode.value,
                        onViewModeChange = { mode ->
                            CollectionViewModeHandler(collectionReportViewMode, selectedCentreId, selectedGroupId)(mode)
                            refreshVersion.value++
                        },
                        onViewCentre = ViewCentreDetailHandler(viewingCentreCollectionDetail)::invoke,
                        onViewFull = ViewFullCollectionTableHandler(viewingFullTableFor)::invoke
                    )
                    ReportModule.MEMBERS -> masterReportItems(
                        filteredMasterRows, currencyFmt, branchName,
                        onMemberClick = NavigateToMember(onNavigateToProfile),
                        onViewDetails = SetViewingMemberDetail(viewingMemberDetail),
                        onViewFull = ShowFullTableForMembers(viewingFullTableFor)
                    )
                    ReportModule.DAILY_OPS -> dailyOperationsItems(
                        dailyOpsRows.value, efficiencyRows.value, currencyFmt, formatIsoToBadgeDate(reportDate.value), branchName,
                        dailyReportSearch, dailyReportStatus, SetActiveModuleAction(activeModule), exportReport,
                        SetViewingDailyOpsDetailAction(viewingDailyOpsDetail), { viewingEfficiencyDetail.value = it },
                        OpenDailyOpsFullTableAction(viewingFullTableFor)
                    )
                    ReportModule.DAILY_COLLECTIONS -> dailyCollectionsItems(
                        detailedCollectionRows.value, currencyFmt, reportDate.value, branchName, SetActiveModuleAction(activeModule),
                        exportReport, ViewDetailedCollectionHandler(viewingDetailedCollectionDetail)::invoke
                    )
                    ReportModule.CREDIT_DEBIT -> creditDebitReportItems(
                        creditDebitReport.value, currencyFmt, branches.value, centres.value, branchName, selectedBranchId, selectedCentreId,
                        selectedGroupId, selectedPeriod, filterFromDate, filterToDate, refreshVersion, txFilterType, viewingFullTableFor,
                        viewingTransactionDetail
                    )
                    ReportModule.REPAYMENT -> repaymentReportItems(
                        repaymentSchedules.value, visibleRepaymentSchedules, repaymentLoans.value, currencyFmt, apiService, appliedFilters,
                        branches, centres.value, staffList.value, selectedDivisionId, selectedBranchId, selectedCentreId, selectedGroupId,
                        disbursementFromDate, loanEndDate, selectedStatus, memberSearch, showFilters, refreshVersion
                    )
                    ReportModule.DISBURSEMENT -> disbursementReportItems(
                        disbursementRows.value, currencyFmt, branches.value, centres.value, allGroups.value, branchName, selectedBranchId,
                        selectedCentreId, selectedGroupId, filterFromDate, filterToDate, refreshVersion, exportReport, viewingFullTableFor,
                        viewingDisbursementDetail
                    )
                    else -> Unit
                }
            }
            item { Spacer(Modifier.height(16.dp)) }
        }
    }

    DailyReportDialogs(viewingDailyOpsDetail, viewingDetailedCollectionDetail, viewingEfficiencyDetail, viewingFullTableFor, efficiencyRows.value, currencyFmt)
    when (viewingFullTableFor.value) {
        // The full-table dialog reuses the export builders, so the table and the .xlsx have the
        // same columns. Other modules give null here; the dialog calls above and below also
        // receive viewingFullTableFor.
        ReportModule.COLLECTION -> collectionExcelModel(visibleSummaryRows, visibleCollectionRows, collectionReportViewMode.value) { "₹" + currencyFmt.format(it ?: 0.0) }
        ReportModule.MEMBERS -> masterExcelModel(filteredMasterRows, currencyFmt)
        else -> null
    }?.let { ReportFullTableDialog(it) { setViewingFullTableFor(viewingFullTableFor, null) } }
    FinanceReportDialogs(
        creditDebitReport.value, disbursementRows.value, currencyFmt, viewingFullTableFor, viewingTransactionDetail, viewingDisbursementDetail
    )
    viewingCentreCollectionDetail.value?.let { row ->
        Dialog(onDismissRequest = { viewingCentreCollectionDetail.value = null }) {
            Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
                CentreCollectionDetailContent(row, currencyFmt) { viewingCentreCollectionDetail.value = null }
            }
        }
    }
    viewingMemberDetail.value?.let { row ->
        Dialog(onDismissRequest = { viewingMemberDetail.value = null }) {
            Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(20.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(row.memberName, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = TextPrimary)
                    HorizontalDivider(color = Slate200)
                    // Each column title is paired with its value from masterReportValues, the same
                    // lists the export and the full table use. zip stops at the shorter list.
                    masterReportColumns.zip(masterReportValues(row, currencyFmt)).forEach { (label, value) ->
                        DetailItem(label, value ?: "-")
                    }
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextButton(onClick = { viewingMemberDetail.value = null }) { Text("Close") }
                        Button(
                            onClick = { viewingMemberDetail.value = null; onNavigateToProfile(row.memberId) },
                            colors = ButtonDefaults.buttonColors(containerColor = navy)
                        ) { Text("Open Profile") }
                    }
                }
            }
        }
    }
    if (showFilters.value) {
        ModalBottomSheet(
            onDismissRequest = { showFilters.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color.White
        ) {
            // The daily modules have a separate sheet that sets branch, centre, group and a single
            // report date; the other modules use ReportFilterSheet.
            if (activeModule.value in dailyReportModules) DailyReportFilterSheet(
                activeModule.value, appliedFilters, todayIso, branches.value, centres.value, allGroups.value,
                onApply = { f ->
                    selectedBranchId.value = f.branchId
                    selectedCentreId.value = f.centreId
                    selectedGroupId.value = f.groupId
                    SetReportDate(reportDate, filterFromDate, filterToDate)(f.reportDate ?: todayIso)
                    showFilters.value = false
                    refreshVersion.value++
                }
            ) else ReportFilterSheet(
                activeModule = activeModule.value, current = appliedFilters, todayIso = todayIso,
                branches = branches.value, centres = centres.value, groups = allGroups.value, staffList = staffList.value,
                divisionManagers = divisionManagers, loanStatuses = masterRows.value.map { it.loanStatus }.distinct(),
                onApply = { f ->
                    DivisionSelectionHandler(selectedDivisionId)(f.divisionId)
                    selectedBranchId.value = f.branchId
                    selectedCentreId.value = f.centreId
                    selectedGroupId.value = f.groupId
                    SelectedStaffIdChange(selectedStaffId)(f.staffId)
                    selectedPeriod.value = f.period
                    selectedStatus.value = f.status
                    MasterLoanStatusChange(masterLoanStatus)(f.masterLoanStatus)
                    filterFromDate.value = f.fromDate ?: ""
                    filterToDate.value = f.toDate ?: ""
                    reportDate.value = f.reportDate ?: todayIso
                    memberSearch.value = f.memberSearch
                    disbursementFromDate.value = f.disbursementFromDate ?: ""
                    loanEndDate.value = f.loanEndDate ?: ""
                    showFilters.value = false
                    refreshVersion.value++
                }
            )
        }
    }
}

/** The report picker: the active module, and a menu of all of them. */
@Composable
private fun ModuleSelector(activeModule: MutableState<ReportModule>, expanded: MutableState<Boolean>) {
    // Menu items pass module names, and valueOf turns a name back into its ReportModule.
    val onSectionSelected: (String) -> Unit = { key -> SetActiveModuleAction(activeModule)(ReportModule.valueOf(key)) }
    Box {
        Surface(
            modifier = Modifier.fillMaxWidth().clickable { expanded.value = true },
            shape = RoundedCornerShape(12.dp),
            color = Color.White,
            border = BorderStroke(1.dp, Slate200)
        ) {
            Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(activeModule.value.icon, contentDescription = null, tint = navy, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(10.dp))
                Text(activeModule.value.label, color = navy, fontWeight = FontWeight.Bold, fontSize = 14.sp, modifier = Modifier.weight(1f))
                Icon(Icons.Default.ArrowDropDown, contentDescription = "Choose report", tint = navy)
            }
        }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }, modifier = Modifier.background(Color.White)) {
            // Picking a module changes activeModule, which is a key of both LaunchedEffects and so
            // starts that module's load.
            ReportModule.entries.forEach { module ->
                DropdownMenuItem(
                    text = { ModuleDropdownSelectorItemContent(module == activeModule.value, module.icon, module.label)() },
                    onClick = ModuleDropdownSelectorSectionClick(onSectionSelected, module.name, expanded)
                )
            }
        }
    }
}

/** Collection report: the period's summary, the centre/member toggle and the rows of the chosen view. */
private fun LazyListScope.collectionReportItems(
    summaryRows: List<CentreCollectionSummaryRow>,
    memberRows: List<DailyDetailedCollectionReportRow>,
    currencyFmt: DecimalFormat,
    viewMode: String,
    onViewModeChange: (String) -> Unit,
    onViewCentre: (CentreCollectionSummaryRow) -> Unit,
    onViewFull: () -> Unit
) {
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
                CollectionReportSectionContent(
                    activeCentresCount = summaryRows.count { (it.dueCount ?: 0) > 0 },
                    totalCentresCount = summaryRows.size,
                    uniqueMembersCount = memberRows.mapNotNull { it.memberId }.distinct().size
                )
            }
            Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
                Column(Modifier.padding(10.dp)) {
                    Text("TOTAL DEMAND", color = Slate500, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    // Totals are summed over the visible summary rows, so they follow the centre
                    // filter. Null amounts add nothing.
                    Text("₹${currencyFmt.format(summaryRows.sumOf { it.totalAmount ?: 0.0 })}", color = Brand900, fontSize = 15.sp, fontWeight = FontWeight.Black)
                    Text("${summaryRows.sumOf { it.dueCount ?: 0 }} dues", color = Slate500, fontSize = 10.sp)
                }
            }
        }
    }
    item {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { CollectionReportItem(viewMode, onViewModeChange)() }
            IconButton(onClick = onViewFull) { ViewFullIcon() }
        }
    }
    if (viewMode == "centre_wise") {
        // The empty note is its own item, and items of an empty list add nothing, so the note and
        // rows never show together.
        if (summaryRows.isEmpty()) item { EmptyReportText("No centres for these filters.") }
        items(summaryRows) { row ->
            ReportRowCard(onClick = { onViewCentre(row) }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(row.centreName ?: "-", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = TextPrimary)
                        Text("${row.code ?: "-"} · ${row.schedule ?: "-"}", fontSize = 11.sp, color = Slate500)
                    }
                    Text("₹${currencyFmt.format(row.totalAmount ?: 0.0)}", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Brand900)
                }
                Text(
                    "Dues ${row.dueCount ?: 0} · Due ₹${currencyFmt.format(row.dueAmount ?: 0.0)} · Previous ₹${currencyFmt.format(row.overdueAmount ?: 0.0)}",
                    fontSize = 11.sp, color = Slate600
                )
            }
        }
    } else {
        if (memberRows.isEmpty()) item { EmptyReportText("No member dues for these filters.") }
        items(memberRows) { row ->
            ReportRowCard(onClick = null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(row.memberName ?: "-", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = TextPrimary)
                        Text(
                            "${row.displayMemberCode ?: "-"} · ${row.displayLoanCode ?: "-"} · ${row.centreName ?: "-"} G${row.groupNumber ?: "-"}",
                            fontSize = 11.sp, color = Slate500, maxLines = 1, overflow = TextOverflow.Ellipsis
                        )
                    }
                    Text("₹${currencyFmt.format(row.totalAmount ?: 0.0)}", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Brand900)
                }
                Text(
                    "Inst ${row.installmentNumber ?: "-"} ₹${currencyFmt.format(row.amount ?: 0.0)} · SD ₹${currencyFmt.format(row.savingsDepositAmount ?: 0.0)} · Previous ₹${currencyFmt.format(row.overdueAmount ?: 0.0)}",
                    fontSize = 11.sp, color = Slate600
                )
                Text("${row.status} · ${row.collectedByName}", fontSize = 10.sp, color = Slate500)
            }
        }
    }
}

/** Master Report: the disbursed total, the record count and one card per loan record. */
private fun LazyListScope.masterReportItems(
    rows: List<MasterReportRow>,
    currencyFmt: DecimalFormat,
    branchName: String,
    onMemberClick: (MasterReportRow) -> Unit,
    onViewDetails: (MasterReportRow) -> Unit,
    onViewFull: () -> Unit
) {
    item {
        Card(colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200), modifier = Modifier.fillMaxWidth()) {
            // The disbursed total adds each loan record's amount. Rows of members without a loan
            // add 0.
            MembersReportTotalsContent(rows, rows.sumOf { it.disbursedAmount ?: 0.0 }, currencyFmt)
        }
    }
    item {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { MembersReportSectionHeaderItem(branchName, rows) }
            IconButton(onClick = onViewFull) { ViewFullIcon() }
        }
    }
    if (rows.isEmpty()) item { EmptyReportText("No members for these filters.") }
    membersReportItems(rows, currencyFmt, onMemberClick, onViewDetails)
}

/** One loan record of the Master Report; the card opens the member, View opens the record. */
@Composable
internal fun MasterLoanCardItem(
    index: Int,
    row: MasterReportRow,
    currencyFmt: DecimalFormat,
    onClick: () -> Unit,
    onViewDetails: () -> Unit
) {
    ReportRowCard(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(row.memberName, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = TextPrimary)
                // index is 0-based and shown 1-based. It is the position handed in, not row.sno.
                Text("${index + 1}. ${row.displayMemberCode} · ${row.centerName} · ${row.branchName}", fontSize = 11.sp, color = Slate500)
            }
            Text(row.loanStatus, fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Brand900)
        }
        Text(
            "${row.loanProductName ?: "No loan"} · Disbursed ${row.disbursedAmount?.let { "₹" + currencyFmt.format(it) } ?: "-"}" +
                " · Outstanding ${row.loanOutstanding?.let { "₹" + currencyFmt.format(it) } ?: "-"}",
            fontSize = 11.sp, color = Slate600
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Installments ${row.paidInstallment ?: "-"}/${row.totalInstallmentCount ?: "-"} · ${row.staffName}",
                fontSize = 10.sp, color = Slate500, modifier = Modifier.weight(1f)
            )
            TextButton(onClick = onViewDetails) { Text("View", fontSize = 12.sp, color = navy) }
        }
    }
}

@Composable
private fun ReportRowCard(onClick: (() -> Unit)?, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Slate200)
    ) {
        Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) { content() }
    }
}

@Composable
private fun EmptyReportText(text: String) {
    Text(text, color = Color.Gray, fontSize = 13.sp, modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp))
}
