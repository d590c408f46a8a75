/*
 * Supplies the repayment report's parts for a LazyColumn. loadRepaymentSchedules fills shared
 * MutableState holders for loans, schedules and errorMessage. filterRepaymentSchedules narrows the
 * loaded schedules by a ReportFilterState. repaymentReportItems lays out the filter card, a print
 * row, an active-loan summary and one expandable card per visible schedule. A null schedules value
 * marks loading; a finished or failed load replaces it with a list. The Excel export and the
 * collection-sheet print work on this same data: the export goes through a document picker, and
 * the print builds HTML that a WebView prints on the main thread.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.print.PrintManager
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentInstallment
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreenBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRedBg
import com.belrerex.sri_deepam_mlms_kotlin.util.ExcelReportModel
import com.belrerex.sri_deepam_mlms_kotlin.util.ProjectionReportHtmlBuilder
import com.belrerex.sri_deepam_mlms_kotlin.util.writeExcelReport
import java.text.DecimalFormat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

// Repayment report (ReportModule.REPAYMENT): every disbursed loan with its schedule, filtered on the
// screen by branch, centre, group, disbursement and end dates, status and member; printing of one
// schedule, of the list, and of the collection sheet (projection) of the chosen branch/centre.

/** The installment's status as its pill shows it. */
internal fun RepaymentInstallment.statusLabel(): String = when (status?.uppercase()) {
    "PAID" -> "Paid"
    "OVERDUE" -> "Overdue"
    "PARTIAL" -> "Partial"
    else -> "Due"
}

/**
 * Writes each new text into query. As a function type it can be passed wherever a (String) -> Unit
 * change handler is expected.
 */
internal class RepaymentReportSectionQueryChangeHandler(private val query: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) { query.value = text }
}

/** The search field's hint while it is empty, then the field itself. */
internal fun RepaymentReportSectionQueryDecoration(query: MutableState<String>): @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    Box {
        // The hint is drawn only while query is empty, in the same Box and beneath the inner text
        // field.
        if (query.value.isEmpty()) Text("Search member name or ID", color = RepaySlate400, fontSize = 13.sp)
        innerTextField()
    }
}

/**
 * Invokes at once the composable lambda that RepaymentReportSectionSearchRow returns for this
 * query.
 */
@Composable
internal fun SearchField(query: MutableState<String>) = RepaymentReportSectionSearchRow(query)()

/**
 * active switches the icon tint from slate to white.
 */
@Composable
internal fun FilterIcon(active: Boolean) = Box(contentAlignment = Alignment.Center) {
    Icon(Icons.Default.FilterList, contentDescription = "Repayment filters", tint = if (active) Color.White else RepaySlate700, modifier = Modifier.size(18.dp))
}

/** The chip row: All Branches, Ongoing, then one pill per branch. */
internal fun LazyListScope.FilterChips(
    branchId: MutableState<Long?>,
    centreId: MutableState<Long?>,
    groupId: MutableState<Long?>,
    branches: MutableState<List<Branch>>,
    selectedStatus: MutableState<String>
) {
    // Adds two fixed items, then one item per branch. The branch items read branches.value by
    // index.
    item { RepaymentReportSectionFilterItem(branchId, centreId, groupId)(this) }
    item { with(StatusFilterItem(selectedStatus)) { invoke() } }
    // Built once from the current branch list and shared by every branch item, each of which
    // passes its own index.
    val branchItem = BranchItemContent(branches.value, branchId, centreId, groupId)
    items(branches.value.size) { with(branchItem) { invoke(it) } }
}

/** Each disbursed loan's schedule, at most four requests at a time, newest disbursement first; a schedule that fails is left out. */
internal suspend fun loadRepaymentSchedules(
    apiService: ApiService,
    loans: MutableState<List<Loan>>,
    schedules: MutableState<List<RepaymentSchedule>?>,
    errorMessage: MutableState<String?>
) {
    // Set to null first, so the report shows its spinner for the whole load.
    schedules.value = null
    try {
        // Loans with no disbursedAt get no schedule request and are left out of loans.
        val disbursed = fetchLoans(apiService).filter { it.disbursedAt != null }
        // One semaphore per load, shared by every schedule fetch in that load.
        val limit = Semaphore(4)
        // Published before the schedule fetches start, so loans can be set while schedules is
        // still null.
        loans.value = disbursed
        // coroutineScope waits for every fetch, and awaitAll keeps input order. Null results are
        // dropped before sorting. An exception escaping one fetch cancels the others and reaches
        // the catch below.
        schedules.value = coroutineScope { disbursed.map { async { fetchRepaymentSchedule(limit, apiService, it) } }.awaitAll() }
            .filterNotNull().sortedWith(LoanIdDescendingComparator(DisbursedAtDescendingComparator()))
    } catch (e: CancellationException) {
        // Rethrown so a cancelled load stays cancelled instead of turning into an error message.
        // In that case schedules stays null.
        throw e
    } catch (e: Exception) {
        // The error message is stored and the list becomes empty, not null, which ends the loading
        // state.
        errorMessage.value = parseError(e)
        schedules.value = emptyList()
    }
}

/** The schedules the filters keep: "ONGOING" keeps loans with a balance; the query matches member name or code. */
internal fun filterRepaymentSchedules(all: List<RepaymentSchedule>, f: ReportFilterState): List<RepaymentSchedule> {
    val query = f.memberSearch.trim()
    // Each filter that is null or blank is skipped. Dates are compared as text on their first ten
    // characters, so order holds only for yyyy-MM-dd strings. A missing disbursement date fails
    // any from-date, and a missing end date fails any end-date filter. Under ONGOING a null
    // balance counts as 0 and is excluded. The query is matched case-insensitively against the
    // name and against the display code, falling back to the member code.
    return all.filter { s ->
        (f.branchId == null || s.branchId == f.branchId) && (f.centreId == null || s.centreId == f.centreId) &&
            (f.groupId == null || s.groupId == f.groupId) &&
            (f.disbursementFromDate == null || (s.disbursedAt?.take(10) ?: "") >= f.disbursementFromDate) &&
            (f.loanEndDate == null || (s.loanEndDate != null && s.loanEndDate.take(10) <= f.loanEndDate)) &&
            (f.status != "ONGOING" || (s.outstandingBalance ?: 0.0) > 0.0) &&
            (query.isEmpty() || s.memberName.orEmpty().contains(query, true) ||
                (s.displayMemberCode ?: s.memberCode).orEmpty().contains(query, true))
    }
}

/** The top bar's export on this report: the visible schedules to an .xlsx the user saves. */
@Composable
internal fun rememberRepaymentExport(filtered: List<RepaymentSchedule>, money: DecimalFormat): () -> Unit {
    val context = LocalContext.current
    // Carries the built model from the returned action to the picker callback, since the picker's
    // result gives only a uri.
    val exportModel = remember { mutableStateOf<ExcelReportModel?>(null) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    ) { uri ->
        val model = exportModel.value
        // A cancelled picker gives a null uri, and then nothing is written and no toast is shown.
        if (uri != null && model != null) {
            val saved = try {
                // A null stream or a thrown write both count as a failed export. use closes the
                // stream in either case.
                context.contentResolver.openOutputStream(uri)?.use { writeExcelReport(model, it); true } ?: false
            } catch (e: Exception) {
                false
            }
            Toast.makeText(context, if (saved) "Report saved" else "Export failed", Toast.LENGTH_SHORT).show()
        }
    }
    // The action receives the visible schedules, the launcher and a setter that stores the model
    // for the callback above.
    return RepaymentExportAction(filtered, launcher, money) { exportModel.value = it }
}

/** The collection sheet of the chosen branch/centre/group: each member's loan and installment, through the print client. */
private suspend fun printCollectionProjection(
    context: Context, apiService: ApiService, branches: List<Branch>, centres: List<Centre>, staff: List<Staff>,
    loans: List<Loan>, schedules: List<RepaymentSchedule>, f: ReportFilterState
) {
    var failure: String? = null
    val html = try {
        // Members and loan products are fetched at print time. Schedules are keyed by loanId, or
        // by their own id when loanId is null, e.g. a schedule with id 7 and no loanId is found
        // under 7.
        ProjectionReportHtmlBuilder.build(
            branches, centres, apiService.getMembers(), loans, apiService.getLoanProducts(), staff,
            schedules.associateBy { it.loanId ?: it.id }, f.branchId, f.centreId, f.groupId
        )
    } catch (e: CancellationException) {
        // Cancellation propagates instead of becoming a "Print failed" toast.
        throw e
    } catch (e: Exception) {
        failure = parseError(e)
        null
    }
    // Both outcomes, the failure toast and the WebView print, run on the main executor.
    ContextCompat.getMainExecutor(context).execute { // a WebView lives on the main thread
        if (html == null) {
            Toast.makeText(context, "Print failed: $failure", Toast.LENGTH_LONG).show()
        } else {
            val webView = WebView(context)
            webView.webViewClient = CollectionProjectionPrintClient(webView, context.getSystemService(Context.PRINT_SERVICE) as? PrintManager)
            // Adding the view to pendingPrintWebViews keeps it referenced after this block
            // returns, while the page loads.
            pendingPrintWebViews.add(webView)
            // The HTML is loaded from the string with no base URL, and
            // CollectionProjectionPrintClient receives the page events.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
    }
}

/**
 * Background and text colour for each status label. The else branch covers Due.
 */
private fun pillColors(inst: RepaymentInstallment): Pair<Color, Color> = when (inst.statusLabel()) {
    "Paid" -> StatusGreenBg to StatusGreen
    "Overdue" -> StatusRedBg to StatusRed
    "Partial" -> Color(0xFFFFFBEB) to Color(0xFFB45309)
    else -> RepayBrand50 to RepayBrand600
}

/** One loan: member, dates and balance, and a print button; a tap shows its installments. */
@Composable
private fun RepaymentLoanCard(schedule: RepaymentSchedule, loan: Loan?, money: DecimalFormat) {
    val context = LocalContext.current
    // Keyed on the schedule id, so a card reused for another loan starts collapsed.
    var expanded by remember(schedule.id) { mutableStateOf(false) }
    val name = schedule.memberName ?: "-"
    val (avatarBg, avatarText) = getAvatarColor(name)
    val installments = schedule.installments.orEmpty()
    Card(
        modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, RepaySlate200)
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(36.dp).background(avatarBg, CircleShape), contentAlignment = Alignment.Center) {
                    // The first letter of the name, or "-" when memberName is null.
                    Text(name.take(1).uppercase(), color = avatarText, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(name, color = RepaySlate900, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Text(
                        "${schedule.displayMemberCode ?: schedule.memberCode ?: "-"} · ${schedule.centreName ?: "-"} · ${schedule.branchName ?: "-"}",
                        color = RepaySlate500, fontSize = 11.sp
                    )
                }
                // Prints this one schedule. loan is null when no loaded loan matches it.
                IconButton(onClick = { printRepaymentReport(context, schedule, loan) }) {
                    Icon(Icons.Default.Print, contentDescription = "Print schedule", tint = RepayBrandNavy)
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Disbursed ${formatRepayDate(schedule.disbursedAt)}", color = RepaySlate600, fontSize = 11.sp)
                Text("Ends ${formatRepayDate(schedule.loanEndDate)}", color = RepaySlate600, fontSize = 11.sp)
                Text("Balance ₹${money.format(schedule.outstandingBalance ?: 0.0)}", color = RepayBrandNavy, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            // The counts use statusLabel, so Partial and Due count in neither. For example, 12
            // installments with 5 PAID and 2 OVERDUE read "5/12 paid · 2 overdue".
            Text(
                "${installments.count { it.statusLabel() == "Paid" }}/${installments.size} paid · " +
                    "${installments.count { it.statusLabel() == "Overdue" }} overdue · ${schedule.status ?: "-"}",
                color = RepaySlate500, fontSize = 11.sp
            )
            // Installments appear only while the card is expanded, in the order the schedule lists
            // them.
            if (expanded) installments.forEach { inst ->
                val (bg, fg) = pillColors(inst)
                Card(colors = CardDefaults.cardColors(containerColor = RepaySlate50), border = BorderStroke(1.dp, RepaySlate100)) {
                    // A missing installment number is shown as 0.
                    InstallmentCardContent(bg, inst.installmentNumber ?: 0, inst, fg, money)
                }
            }
        }
    }
}

/**
 * The repayment report: the filter card (search, chips, the filter sheet's button, Reset and
 * Generate Report), a print row, and the visible loans. [schedules] is null while they load.
 */
internal fun LazyListScope.repaymentReportItems(
    schedules: List<RepaymentSchedule>?,
    visible: List<RepaymentSchedule>,
    loans: List<Loan>,
    money: DecimalFormat,
    apiService: ApiService,
    applied: ReportFilterState,
    branches: MutableState<List<Branch>>,
    centres: List<Centre>,
    staff: List<Staff>,
    divisionId: MutableState<Int?>,
    branchId: MutableState<Long?>,
    centreId: MutableState<Long?>,
    groupId: MutableState<Long?>,
    fromDate: MutableState<String>,
    endDate: MutableState<String>,
    selectedStatus: MutableState<String>,
    query: MutableState<String>,
    showFilterSheet: MutableState<Boolean>,
    refreshVersion: MutableState<Int>
) {
    item {
        Card(colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, RepaySlate200), modifier = Modifier.fillMaxWidth()) {
            // The filter card is built before the loading check, so it stays usable while
            // schedules load.
            RepaymentReportSectionContent(divisionId, branchId, centreId, groupId, fromDate, endDate, selectedStatus, query, showFilterSheet, branches, refreshVersion)
        }
    }
    // While loading, only the filter card and a spinner are shown, and the return skips the rest.
    if (schedules == null) {
        item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = RepayBrandNavy) } }
        return
    }
    item {
        val context = LocalContext.current
        // This scope belongs to the item, so when the item leaves composition, for example by
        // scrolling off, a running collection-sheet print is cancelled.
        val scope = rememberCoroutineScope()
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Repayment Schedules (${visible.size})", color = RepayBrand900, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            TextButton(onClick = { printRepaymentSummaryReport(context, visible) }) { Text("Print List", fontSize = 12.sp, color = RepayBrandNavy) }
            // Passes all loaded schedules and the applied filter, not the visible list. The
            // projection narrows by the applied branch, centre and group ids.
            TextButton(onClick = {
                scope.launch { printCollectionProjection(context, apiService, branches.value, centres, staff, loans, schedules, applied) }
            }) { Text("Collection Sheet", fontSize = 12.sp, color = RepayBrandNavy) }
        }
    }
    item {
        Card(colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, RepaySlate200), modifier = Modifier.fillMaxWidth()) {
            // Counts run over all loaded disbursed loans, not just the visible ones. "Disbursed
            // today" compares the first ten characters of disbursedAt with getTodayIso().
            ActiveLoansSummary(loans.count { it.status == "ACTIVE" }, loans.count { it.disbursedAt?.take(10) == getTodayIso() })
        }
    }
    if (visible.isEmpty()) item { Text("No loans for these filters.", color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(vertical = 16.dp)) }
    // Each card's loan is found by the schedule's loanId, or by its own id when loanId is null. It
    // is null when no loaded loan matches.
    items(visible, key = { it.id }) { s -> RepaymentLoanCard(s, loans.find { it.id == (s.loanId ?: s.id) }, money) }
}
