/*
 * Builds the lazy-list items, filter sheet, dialogs, data loader and export models for the two
 * daily modules. The reports screen owns every MutableState, and dailyOperationsItems and
 * dailyCollectionsItems read that state and emit items. A tap on a row stores the row in a viewing
 * state, DailyReportDialogs shows a dialog for each non-null state, and setting the state back to
 * null closes it. DailyReportFilterSheet edits local copies and hands a copied ReportFilterState
 * to onApply only when Apply is pressed. The branch detail dialog and the Daily Report export read
 * labels and values from the same pair of lists, so they always agree on order.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate600
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import com.belrerex.sri_deepam_mlms_kotlin.util.ExcelReportModel
import java.text.DecimalFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException

// The Daily Report (DAILY_OPS: branch operations and collection efficiency) and Daily Collections
// (DAILY_COLLECTIONS: each collection of the day) modules of the reports screen. Both show one
// day, the screen's reportDate; their filter sheet sets it together with the from/to range.

internal val dailyReportModules = setOf(ReportModule.DAILY_OPS, ReportModule.DAILY_COLLECTIONS)

/**
 * These plain setters can be passed around as function values; passing null closes the matching
 * dialog in DailyReportDialogs.
 */
internal fun setViewingDailyOpsDetail(state: MutableState<DailyOperationsReportRow?>, value: DailyOperationsReportRow?) { state.value = value }
internal fun setViewingDetailedCollectionDetail(state: MutableState<DailyDetailedCollectionReportRow?>, value: DailyDetailedCollectionReportRow?) { state.value = value }

/** A branch counts as active on the day when it collected or disbursed anything. */
private val DailyOperationsReportRow.isActive get() = collectedCount > 0 || disbursedCount > 0

/** "2024-05-01T09:30:00" as "01/05/2024 09:30"; none as "-", anything else as given. */
internal fun formatCollectionDate(collectedAt: String?): String = if (collectedAt.isNullOrBlank()) "-"
else runCatching { LocalDateTime.parse(collectedAt.take(19)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")) }.getOrDefault(collectedAt)

/** "2024-05-01" as "01 May 2024", for the modules' date badge and rows; anything else as given. */
internal fun formatIsoToBadgeDate(iso: String): String =
    runCatching { java.time.LocalDate.parse(iso.take(10)).format(DateTimeFormatter.ofPattern("dd MMM yyyy")) }.getOrDefault(iso)

/** The Daily Report's collection efficiency for the report date; a failure shows on the error card. */
internal suspend fun loadEfficiencyRows(
    apiService: ApiService,
    selectedBranchId: MutableState<Long?>,
    reportDate: MutableState<String>,
    efficiencyRows: MutableState<List<CollectionEfficiencyRow>>,
    errorMessage: MutableState<String?>
) {
    // The rows are assigned only when the call succeeds; on failure the previous rows stay on
    // screen and only errorMessage changes. No centre filter is sent (null), and reportDate is
    // sent as both the from and the to date, so a single day is asked for.
    try {
        efficiencyRows.value = apiService.getCollectionEfficiencyReport(selectedBranchId.value, null, reportDate.value, reportDate.value)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a cancelled load is not reported as an error; without
        // this, the general Exception catch below would swallow it, since CancellationException is
        // itself an Exception.
        throw e
    } catch (e: Exception) {
        // parseError turns the exception into the text shown on the error card.
        errorMessage.value = parseError(e)
    }
}

// ── Pieces the filter panels call ──
internal fun DailyOperationsDateClick(reportDate: String, context: Context, onDateChange: (String) -> Unit): () -> Unit =
    { showDatePicker(reportDate, context, onDateChange) }

/**
 * Shows the already formatted date that the date picker's clickable field displays.
 */
@Composable
internal fun DailyOperationsDateLabel(displayDate: String) {
    Text(displayDate, modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), fontSize = 14.sp, color = Brand900)
}

/**
 * Meant to sit inside a button row: an icon, a 6dp gap, then the text.
 */
@Composable
internal fun DailyOperationsApplyChartContent() {
    // The icon is decorative because the text beside it names the action.
    Icon(Icons.Default.BarChart, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("Apply filters", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * The branch menu has no "All" entry, unlike the centre and group menus; each choice turns the id
 * into a Long and then closes the menu.
 */
@Composable
internal fun ColumnScope.BranchMenuItems(branches: List<Branch>, onBranchChange: (Long) -> Unit, setExpanded: (Boolean) -> Unit) {
    branches.forEach { b -> DropdownMenuItem(text = { Text(b.name) }, onClick = { onBranchChange(b.id.toLong()); setExpanded(false) }) }
}

@Composable
internal fun ColumnScope.CentreMenuItems(centres: List<Centre>, onCentreChange: (Long?) -> Unit, setExpanded: (Boolean) -> Unit) {
    // "All centres" sends null, which clears the centre filter.
    DropdownMenuItem(text = { Text("All centres") }, onClick = { onCentreChange(null); setExpanded(false) })
    centres.forEach { c -> DropdownMenuItem(text = { Text(c.name) }, onClick = { onCentreChange(c.id.toLong()); setExpanded(false) }) }
}

@Composable
internal fun ColumnScope.GroupMenuItems(groups: List<Group>, onGroupChange: (Long?) -> Unit, setExpanded: (Boolean) -> Unit) {
    DropdownMenuItem(text = { Text("All groups") }, onClick = { onGroupChange(null); setExpanded(false) })
    // A group is labelled by its groupNumber, or by its id when the number is null.
    groups.forEach { g -> DropdownMenuItem(text = { Text("Group ${g.groupNumber ?: g.id}") }, onClick = { onGroupChange(g.id.toLong()); setExpanded(false) }) }
}

/**
 * The two modules' filter sheet: branch and date for the Daily Report, branch, centre, group and
 * date for Daily Collections. Edits local copies of [current]; Apply hands them on, Reset clears them.
 */
@Composable
internal fun DailyReportFilterSheet(
    activeModule: ReportModule,
    current: ReportFilterState,
    todayIso: String,
    branches: List<Branch>,
    centres: List<Centre>,
    groups: List<Group>,
    onApply: (ReportFilterState) -> Unit
) {
    // The context is read during composition so the date picker can be opened later from a click.
    val context = LocalContext.current
    // Each local copy is seeded from current only on first composition, because remember keeps it
    // across recompositions; later changes to current do not overwrite edits in progress.
    val localBranchId = remember { mutableStateOf(current.branchId) }
    val localCentreId = remember { mutableStateOf(current.centreId) }
    val localGroupId = remember { mutableStateOf(current.groupId) }
    // A null report date falls back to today, so the date field always has a value.
    val localReportDate = remember { mutableStateOf(current.reportDate ?: todayIso) }
    // When no branch matches the chosen id, including when the id is null, the dropdown shows "All
    // Branches".
    val branchName = branches.find { it.id.toLong() == localBranchId.value }?.name ?: "All Branches"
    // The branch handler is given the centre and group states as well as the branch's.
    val onBranch = BranchResetHandler(localBranchId, localCentreId, localGroupId)
    val onDate = DailyReportDateChanged(localReportDate)
    // Reset only clears the local copies; nothing reaches the screen until Apply.
    val onReset = {
        localBranchId.value = null
        localCentreId.value = null
        localGroupId.value = null
        localReportDate.value = todayIso
    }
    // copy keeps every field of current that is not listed here.
    val onApplyFilters = {
        onApply(current.copy(branchId = localBranchId.value, centreId = localCentreId.value, groupId = localGroupId.value, reportDate = localReportDate.value))
    }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
        // The Daily Report sheet shows only branch and date; every other module in this sheet gets
        // the fuller Daily Collections panel.
        if (activeModule == ReportModule.DAILY_OPS) {
            DailyOperationsFiltersContent(branchName, branches, localReportDate.value, context, onBranch, onDate, onReset, onApplyFilters)
        } else {
            // Centres are narrowed to the chosen branch, or all centres when none is chosen.
            // Groups stay empty until a centre is chosen and then list only that centre's groups:
            // with centre 7 chosen, only groups whose centreId is 7 appear.
            DailyCollectionsFilterContent(
                onReset, branchName, onBranch, branches,
                localCentreId.value, centres.filter { localBranchId.value == null || it.branchId?.toLong() == localBranchId.value },
                CentreResetHandler(localCentreId, localGroupId),
                localGroupId.value, groups.filter { localCentreId.value != null && it.centreId?.toLong() == localCentreId.value },
                GroupChangedHandler(localGroupId),
                localReportDate.value, context, onDate, onApplyFilters
            )
        }
    }
}

/** A list header card: a title and count on the left, a figure on the right, and the full-table link. */
@Composable
internal fun TableHeaderSummaryCard(title: String, subtitle: String, valueLabel: String, value: String, onViewFull: () -> Unit) {
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
        // Title and subtitle take the free width on the left, and the labelled figure is
        // right-aligned.
        Row(Modifier.padding(start = 14.dp, end = 14.dp, top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, color = Slate500, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                Text(subtitle, color = Brand900, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(valueLabel, color = Slate500, fontSize = 10.sp)
                Text(value, color = Brand900, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
        // The full-table link sits on its own line under the summary row, inside the same card.
        TextButton(onClick = onViewFull, modifier = Modifier.padding(horizontal = 4.dp)) { Text("View Full Table", fontSize = 12.sp, color = navy) }
    }
}

@Composable
internal fun SmallViewButton(text: String, onClick: () -> Unit) {
    // A Surface with onClick makes the whole chip tappable, not just its text.
    Surface(onClick = onClick, shape = RoundedCornerShape(6.dp), color = Slate100) {
        Text(text, Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = Brand900, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** One collection's card body: member, centre and time, the codes and method, then the amounts. */
@Composable
internal fun DailyCollectionCardContent(timeStr: String, row: DailyDetailedCollectionReportRow, currencyFmt: DecimalFormat, totalAmount: Double) {
    // The caller formats timeStr and works out totalAmount, so this body does no computation of
    // its own.
    Column(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(row.memberName ?: "-", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = TextPrimary)
                Text("${row.centreName ?: "-"} · Group ${row.groupNumber ?: "-"}", fontSize = 11.sp, color = Slate500)
            }
            Text(timeStr, fontSize = 10.sp, color = Slate500)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // MemberCodeText is built and then invoked, while LoanCodeText and
            // CollectionMethodText are called directly.
            MemberCodeText(row)()
            LoanCodeText(row)
            CollectionMethodText(row)
        }
        HorizontalDivider(color = Slate200)
        // The amounts part gets the precomputed total together with the row's own fields.
        DailyCollectionsRowContent(currencyFmt, row, totalAmount)()
    }
}

/**
 * The server's totalAmount wins when present; otherwise the total is principal plus savings with
 * nulls counted as 0. For example, amount 500, savings 100 and a null total give 600, and all
 * three null give 0.0.
 */
private fun DailyDetailedCollectionReportRow.total() = totalAmount ?: ((amount ?: 0.0) + (savingsDepositAmount ?: 0.0))

/**
 * Daily Report: the day's header, disbursement and member cards, the branch rows (searchable and
 * filtered by status) and each centre's collection efficiency.
 */
internal fun LazyListScope.dailyOperationsItems(
    rows: List<DailyOperationsReportRow>,
    efficiencyRows: List<CollectionEfficiencyRow>,
    currencyFmt: DecimalFormat,
    badgeDate: String,
    branchName: String,
    dailyReportSearch: MutableState<String>,
    dailyReportStatus: MutableState<String>,
    onSwitchTab: (ReportModule) -> Unit,
    onExport: () -> Unit,
    onViewDetails: (DailyOperationsReportRow) -> Unit,
    onViewEfficiency: (CollectionEfficiencyRow) -> Unit,
    onViewFull: () -> Unit
) {
    // The header receives onSwitchTab so it can move to the other module.
    item { DailyOperationsItemContent(onSwitchTab, badgeDate, branchName)(this) }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
                // Disbursement totals are summed over every row, not the searched or filtered
                // list, so the cards do not change while the user searches.
                DailyOperationsCardContent(currencyFmt, rows.sumOf { it.disbursedAmount }, rows.sumOf { it.disbursedCount })(this)
            }
            Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
                // The card gets the sum of active members and the branch count, which is
                // rows.size.
                with(DailyOperationsCounts(rows.sumOf { it.activeMemberCount }, rows.size)) { Content() }
            }
        }
    }
    item { DailyOperationsSummaryItem(onExport) }
    item {
        // Each keystroke writes the search state; the filtered list below is recomputed when the
        // items are rebuilt.
        OutlinedTextField(
            value = dailyReportSearch.value, onValueChange = DailyReportSearchChanged(dailyReportSearch),
            label = { Text("Search branch") }, singleLine = true, modifier = Modifier.fillMaxWidth()
        )
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The chip keys ALL, ACTIVE and ZERO are what dailyReportStatus stores, and a chip
            // shows as selected when its key matches.
            listOf("ALL" to "All", "ACTIVE" to "Active", "ZERO" to "Zero Txns").forEach { (key, label) ->
                FilterChip(dailyReportStatus.value == key, { DailyReportStatusChanged(dailyReportStatus)(key) }, { Text(label, fontSize = 11.sp) })
            }
        }
    }
    // Trimming stops stray spaces from hiding branches; a blank query matches every branch,
    // because contains("") is always true.
    val query = dailyReportSearch.value.trim()
    // Both tests must pass. The search "north" with ZERO keeps branches whose name contains
    // "north" in any case and that have no collections and no disbursements.
    val shown = rows.filter {
        it.branchName.contains(query, true) &&
            when (dailyReportStatus.value) { "ACTIVE" -> it.isActive; "ZERO" -> !it.isActive; else -> true }
    }
    // The message shows when the search and status filter leave no branch, even though the totals
    // above may be non-zero.
    if (shown.isEmpty()) item { Text("No branches for these filters.", color = Color.Gray, fontSize = 13.sp) }
    // Each shown branch gets its own item, with no key.
    shown.forEach { row ->
        item {
            // The whole card is the tap target; DailyOperationsRowClick builds the action that
            // passes this row to onViewDetails.
            Card(
                Modifier.fillMaxWidth().clickable(onClick = DailyOperationsRowClick(row, onViewDetails)),
                shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)
            ) {
                Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(row.branchName, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = TextPrimary, modifier = Modifier.weight(1f))
                        // The status label follows the same isActive rule that the ACTIVE and ZERO
                        // chips use.
                        DailyOperationsStatusLabel(row.isActive)
                    }
                    // Counts print as plain integers and amounts go through the shared currency
                    // format.
                    Text("Collected ₹${currencyFmt.format(row.collectedAmount)} · ${row.collectedCount} txns", fontSize = 12.sp, color = Slate600)
                    Text("Disbursed ₹${currencyFmt.format(row.disbursedAmount)} · ${row.disbursedCount} loans", fontSize = 12.sp, color = Slate600)
                }
            }
        }
    }
    // Overall efficiency is total paid times 100 over total due, weighted by each centre's due.
    // Centre A with 1000 due and 900 paid plus centre B with 100 due and 0 paid give about 81.8,
    // not the 45 that averaging the two centres would give. The due > 0 guard returns 0.0 when
    // there are no rows.
    val due = efficiencyRows.sumOf { it.totalDue }
    item { CollectionEfficiencyHeader(efficiencyRows, if (due > 0) efficiencyRows.sumOf { it.totalPaid } * 100 / due else 0.0, onViewFull)() }
    // Efficiency rows are rendered by index, and a tap passes the row to onViewEfficiency.
    items(efficiencyRows.size) { CollectionEfficiencyRowItem(efficiencyRows, currencyFmt, onViewEfficiency)(it) }
}

/**
 * Daily Collections: the day's header, transaction and centre counts, the total collected, and a
 * card per collection that opens its detail.
 */
internal fun LazyListScope.dailyCollectionsItems(
    rows: List<DailyDetailedCollectionReportRow>,
    currencyFmt: DecimalFormat,
    reportDate: String,
    branchName: String,
    onSwitchTab: (ReportModule) -> Unit,
    onExport: () -> Unit,
    onViewDetails: (DailyDetailedCollectionReportRow) -> Unit
) {
    // The badge shows the screen's reportDate after formatIsoToBadgeDate.
    item { DailyCollectionsItemContent(onSwitchTab, formatIsoToBadgeDate(reportDate), branchName) }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
                // The transaction count is simply the number of rows.
                DailyCollectionsTotalContent(rows.size)
            }
            Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
                // Only distinct non-null ids are counted, so five collections from two members of
                // one centre give 1 centre and 2 members.
                ActiveCentresAndMembersContent(rows.mapNotNull { it.centreId }.distinct().size, rows.mapNotNull { it.memberId }.distinct().size)
            }
        }
    }
    item {
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
            Column(Modifier.padding(12.dp)) {
                Text("TOTAL COLLECTED", color = Slate500, fontSize = 9.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                // The headline figure adds up total() for each row, but the line below adds raw
                // principal and savings, so the two differ whenever the server's totalAmount is
                // not their sum.
                Text("₹${currencyFmt.format(rows.sumOf { it.total() })}", color = Brand900, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                Text(
                    "Principal ₹${currencyFmt.format(rows.sumOf { it.amount ?: 0.0 })} · Savings ₹${currencyFmt.format(rows.sumOf { it.savingsDepositAmount ?: 0.0 })}",
                    color = Slate600, fontSize = 11.sp
                )
            }
        }
    }
    item { DailyCollectionsHeader(onExport) }
    // The empty message sits below the summary cards, which still show zeros.
    if (rows.isEmpty()) item { Text("No collections for these filters.", color = Color.Gray, fontSize = 13.sp) }
    // Keys come from collectionId through DailyCollectionKey, with a null id mapped to 0L.
    items(rows.size, key = DailyCollectionKey({ it.collectionId ?: 0L }, rows)) {
        // Each row is drawn by the item object, which also gets reportDate and the detail
        // callback.
        with(DailyCollectionsItem(rows, onViewDetails, reportDate, currencyFmt)) { invoke(it) }
    }
}

/** The modules' dialogs: a branch row, a collection, a centre's efficiency, and the efficiency table. */
@Composable
internal fun DailyReportDialogs(
    viewingDailyOpsDetail: MutableState<DailyOperationsReportRow?>,
    viewingDetailedCollectionDetail: MutableState<DailyDetailedCollectionReportRow?>,
    viewingEfficiencyDetail: MutableState<CollectionEfficiencyRow?>,
    viewingFullTableFor: MutableState<ReportModule?>,
    efficiencyRows: List<CollectionEfficiencyRow>,
    currencyFmt: DecimalFormat
) {
    // A shared formatter for every dialog and the full table here: the rupee sign followed by the
    // currency-formatted value.
    val money = { v: Double -> "₹" + currencyFmt.format(v) }
    // Each dialog appears while its state holds a row and closes by clearing that state.
    viewingDailyOpsDetail.value?.let { row ->
        val close = { setViewingDailyOpsDetail(viewingDailyOpsDetail, null) }
        // Dismissing the dialog and pressing Close both run the same close, which nulls the state.
        Dialog(onDismissRequest = close) {
            Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(row.branchName, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = TextPrimary)
                    HorizontalDivider(color = Slate200)
                    // zip pairs labels with values by position; both lists have nine entries, so
                    // each label gets its value.
                    dailyOpsColumns.zip(dailyOpsValues(row, money)).forEach { (label, value) -> DetailItem(label, value) }
                    Button(onClick = close, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = navy)) { Text("Close") }
                }
            }
        }
    }
    // The collection dialog gets row.total(), the same figure the cards and export use.
    viewingDetailedCollectionDetail.value?.let { row ->
        val close = { setViewingDetailedCollectionDetail(viewingDetailedCollectionDetail, null) }
        Dialog(onDismissRequest = close) {
            Card(colors = CardDefaults.cardColors(containerColor = Color.White)) { DetailedCollectionDetailDialogContent(row, currencyFmt, row.total(), close) }
        }
    }
    viewingEfficiencyDetail.value?.let { row ->
        val close = { viewingEfficiencyDetail.value = null }
        Dialog(onDismissRequest = close) {
            Card(colors = CardDefaults.cardColors(containerColor = Color.White)) { EfficiencyDetailDialogContent(row, currencyFmt, close)() }
        }
    }
    // Only the DAILY_OPS value opens the efficiency table here; any other module value opens
    // nothing in this function.
    if (viewingFullTableFor.value == ReportModule.DAILY_OPS) {
        ReportFullTableDialog(
            ExcelReportModel(
                "COLLECTION EFFICIENCY",
                listOf("Centre", "Branch", "Target Due", "Paid", "Variance", "Efficiency"),
                efficiencyRows.map {
                    // Variance is the shortfall floored at zero, so 1000 due with 1200 paid gives
                    // 0, not -200. Efficiency is rounded with Math.round, so 87.5 becomes "88%".
                    listOf(it.centreName, it.branchName, money(it.totalDue), money(it.totalPaid),
                        money(maxOf(0.0, it.totalDue - it.totalPaid)), "${Math.round(it.efficiency)}%")
                }
            )
        ) { setViewingFullTableFor(viewingFullTableFor, null) }
    }
}

/**
 * The order here must match dailyOpsValues, since the detail dialog zips the two lists and the
 * export uses them as header and cells.
 */
private val dailyOpsColumns = listOf(
    "Collections", "Collected Amount", "Loans Disbursed", "Disbursed Amount", "Expenses", "Fund Balance", "Active Loans", "Active Members", "Status"
)

/**
 * The status text uses isActive, the same rule as the Active / Zero Txns chips.
 */
private fun dailyOpsValues(r: DailyOperationsReportRow, money: (Double) -> String) = listOf(
    "${r.collectedCount}", money(r.collectedAmount), "${r.disbursedCount}", money(r.disbursedAmount), money(r.expenseAmount),
    money(r.fundBalance), "${r.activeLoanCount}", "${r.activeMemberCount}", if (r.isActive) "Active" else "Zero Txns"
)

/** The Daily Report's export: one line per branch. */
internal fun dailyOpsExcelModel(rows: List<DailyOperationsReportRow>, money: (Double?) -> String) =
    ExcelReportModel("DAILY OPERATIONS REPORT", listOf("Branch") + dailyOpsColumns, rows.map { listOf(it.branchName) + dailyOpsValues(it, money) })

/** Daily Collections' export: one line per collection. */
internal fun dailyCollectionsExcelModel(rows: List<DailyDetailedCollectionReportRow>, money: (Double?) -> String) = ExcelReportModel(
    "DAILY COLLECTIONS REPORT",
    listOf("Receipt", "Date & Time", "Centre", "Group", "Member ID", "Member Name", "Loan ID", "Installment", "Principal", "Savings", "Total Amount", "Method", "Status", "Collected By"),
    rows.map {
        // Member and loan codes prefer their display forms; without one, the loan falls back to
        // "LN-" plus the loanId, or null when there is no loanId. The date goes through
        // formatCollectionDate, and total() gives the same figure as on screen.
        listOf(it.receiptNumber, formatCollectionDate(it.collectedAt), it.centreName, it.groupNumber?.toString(), it.displayMemberCode ?: it.memberCode,
            it.memberName, it.displayLoanCode ?: it.loanId?.let { id -> "LN-$id" }, it.installmentNumber?.toString(), money(it.amount),
            money(it.savingsDepositAmount), money(it.total()), it.collectionMethod, it.status, it.collectedByName)
    }
)
