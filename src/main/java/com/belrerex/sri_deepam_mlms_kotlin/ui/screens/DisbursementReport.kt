package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitReportResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate600
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.util.ExcelReportModel
import java.text.DecimalFormat

// Loan Disbursement report (ReportModule.DISBURSEMENT): title with export, header badges, filter
// card, totals, one card per disbursement and its detail dialog.

internal fun setViewingDisbursementDetail(state: MutableState<LoanDisbursementReportRow?>, row: LoanDisbursementReportRow?) { state.value = row }

@Composable
internal fun badgeContent(badgeDate: String) = CreditDebitBadgeContent(badgeDate = badgeDate)

@Composable
internal fun branchContent(displayBranchName: String) = CreditDebitBranchContent(displayBranchName)

@Composable
internal fun ColumnScope.DisbursementFilterContent(
    onResetFilters: () -> Unit,
    displayBranchName: String,
    onBranchChange: (Long?) -> Unit,
    branches: List<Branch>,
    selectedCentreId: Long?,
    availableCentres: List<Centre>,
    onCentreChange: (Long?) -> Unit,
    selectedGroupId: Long?,
    availableGroups: List<Group>,
    onGroupChange: (Long?) -> Unit,
    filterFromDate: String,
    context: Context,
    onFromDateChange: (String) -> Unit,
    filterToDate: String,
    onToDateChange: (String) -> Unit,
    onApplyFilters: () -> Unit
) = FilterCardContent(
    onApplyFilters, onResetFilters, displayBranchName, onBranchChange, branches, selectedCentreId, availableCentres, onCentreChange,
    selectedGroupId, availableGroups, onGroupChange, filterFromDate, context, onFromDateChange, filterToDate, onToDateChange
)(this)

/** A disbursement card: member and day, voucher, loan and product, branch, the amounts kept, then gift and net. */
@Composable
internal fun DisbursementReportCardContent(dateDisplay: String, voucherNumber: String, row: LoanDisbursementReportRow, currencyFmt: DecimalFormat) {
    Row(Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(row.memberName ?: "-", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = TextPrimary)
            Text("${row.displayMemberId} · ${row.centreName ?: "-"}", fontSize = 11.sp, color = Slate500)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(dateDisplay, fontSize = 11.sp, color = Slate600)
            Surface(shape = RoundedCornerShape(4.dp), color = Slate100) { VoucherCodeText(voucherNumber) }
        }
    }
    LoanIdAndProductRow(row)
    Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        BranchNameText(row)
        Text(
            "Gross ₹${currencyFmt.format(row.resolvedDisbursedAmount)} · Fee ₹${currencyFmt.format(row.processingFeeCollected ?: 0.0)}" +
                " · Insurance ₹${currencyFmt.format(row.insuranceAmountCollected ?: 0.0)}",
            fontSize = 11.sp, color = Slate600
        )
    }
    HorizontalDivider(Modifier.padding(top = 6.dp), color = Slate100)
    DisbursementRowContent(currencyFmt, row)
}

/**
 * The disbursements of the screen's branch, centre, group and dates (all dates when none). The
 * filter card edits the screen's filters; Apply reloads (refreshVersion), Reset clears them all.
 */
internal fun LazyListScope.disbursementReportItems(
    rows: List<LoanDisbursementReportRow>,
    currencyFmt: DecimalFormat,
    branches: List<Branch>,
    centres: List<Centre>,
    groups: List<Group>,
    displayBranchName: String,
    selectedBranchId: MutableState<Long?>,
    selectedCentreId: MutableState<Long?>,
    selectedGroupId: MutableState<Long?>,
    filterFromDate: MutableState<String>,
    filterToDate: MutableState<String>,
    refreshVersion: MutableState<Int>,
    onExport: () -> Unit,
    viewingFullTableFor: MutableState<ReportModule?>,
    viewingDisbursementDetail: MutableState<LoanDisbursementReportRow?>
) {
    item { DisbursementTitleRow(onExport) }
    item {
        val from = filterFromDate.value.ifBlank { null }
        val to = filterToDate.value.ifBlank { null }
        DisbursementReportItemContent(if (from == null && to == null) "All dates" else reportPeriodBadge(from, to), displayBranchName)
    }
    item {
        DisbursementFilterCard(
            onResetFilters = {
                RepaymentReportSectionResetAction(selectedBranchId, selectedCentreId, selectedGroupId)()
                filterFromDate.value = ""
                filterToDate.value = ""
                refreshVersion.value++
            },
            displayBranchName = displayBranchName,
            onBranchChange = BranchSelectedHandler(centres, selectedBranchId, selectedCentreId, selectedGroupId),
            branches = branches,
            selectedCentreId = selectedCentreId.value,
            availableCentres = centres.filter { selectedBranchId.value == null || it.branchId?.toLong() == selectedBranchId.value },
            onCentreChange = SelectCentre(selectedCentreId, selectedGroupId),
            selectedGroupId = selectedGroupId.value,
            availableGroups = groups.filter { it.centreId?.toLong() == selectedCentreId.value },
            onGroupChange = ReportsScreenGroupSelected(selectedGroupId),
            filterFromDate = filterFromDate.value,
            context = LocalContext.current,
            onFromDateChange = ReportsScreenFromDateChanged(filterFromDate),
            filterToDate = filterToDate.value,
            onToDateChange = ReportsScreenToDateChanged(filterToDate),
            onApplyFilters = RefreshVersionIncrementer(refreshVersion)
        )
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
                Column(Modifier.padding(12.dp)) {
                    Text("TOTAL DISBURSED", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Slate500)
                    Text("₹${currencyFmt.format(rows.sumOf { it.resolvedDisbursedAmount })}", fontSize = 17.sp, fontWeight = FontWeight.Black, color = Brand900)
                    Text("${rows.size} loans · Net ₹${currencyFmt.format(rows.sumOf { it.resolvedNetDisbursedAmount })}", fontSize = 11.sp, color = Slate600)
                }
            }
            Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
                DisbursementGiftContent(currencyFmt, rows.sumOf { it.giftAmount ?: 0.0 })
            }
        }
    }
    item {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Fees ₹${currencyFmt.format(rows.sumOf { it.processingFeeCollected ?: 0.0 })} · Insurance ₹${currencyFmt.format(rows.sumOf { it.insuranceAmountCollected ?: 0.0 })}",
                fontSize = 12.sp, color = Slate600, modifier = Modifier.weight(1f)
            )
            IconButton(onClick = ShowDisbursementFullTable(viewingFullTableFor)) { ViewFullIcon() }
        }
    }
    if (rows.isEmpty()) item { Text("No disbursements for these filters.", color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(vertical = 16.dp)) }
    items(rows.size) { DisbursementReportItem(rows, SetViewingDisbursementDetail(viewingDisbursementDetail), currencyFmt, it) }
}

/** The rows as exported and shown in the full table. */
internal fun disbursementExcelModel(rows: List<LoanDisbursementReportRow>, currencyFmt: DecimalFormat) = ExcelReportModel(
    "LOAN DISBURSEMENT REPORT",
    listOf("Date", "Voucher", "Loan ID", "Member ID", "Member", "Branch", "Centre", "Product", "Disbursed", "Processing Fee",
        "Insurance", "Gift", "Gift Purpose", "Net Disbursed", "Disbursed By"),
    rows.map {
        val money = { v: Double? -> "₹" + currencyFmt.format(v ?: 0.0) }
        listOf(it.disbursedAt?.take(10), it.voucherNumber, it.displayLoanId, it.displayMemberId, it.memberName, it.branchName, it.centreName,
            it.resolvedProductName, money(it.resolvedDisbursedAmount), money(it.processingFeeCollected), money(it.insuranceAmountCollected),
            money(it.giftAmount), it.giftPurpose, money(it.resolvedNetDisbursedAmount), it.resolvedDisbursedBy)
    }
)

@Composable
internal fun DisbursementDetailDialog(row: LoanDisbursementReportRow, currencyFmt: DecimalFormat, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Card(colors = CardDefaults.cardColors(containerColor = Color.White)) { DisbursementDetailDialogContent(row, currencyFmt, onDismiss) }
    }
}

/** The Credit & Debit and Disbursement reports' dialogs: one transaction, one disbursement, or either full table. */
@Composable
internal fun FinanceReportDialogs(
    creditDebitReport: CreditDebitReportResponse?,
    disbursementRows: List<LoanDisbursementReportRow>,
    currencyFmt: DecimalFormat,
    viewingFullTableFor: MutableState<ReportModule?>,
    viewingTransactionDetail: MutableState<CreditDebitTransaction?>,
    viewingDisbursementDetail: MutableState<LoanDisbursementReportRow?>
) {
    viewingTransactionDetail.value?.let { CreditDebitTransactionDialog(it, currencyFmt) { viewingTransactionDetail.value = null } }
    viewingDisbursementDetail.value?.let { DisbursementDetailDialog(it, currencyFmt) { setViewingDisbursementDetail(viewingDisbursementDetail, null) } }
    val model = when (viewingFullTableFor.value) {
        ReportModule.CREDIT_DEBIT -> creditDebitReport?.let { creditDebitExcelModel(it, currencyFmt) }
        ReportModule.DISBURSEMENT -> disbursementExcelModel(disbursementRows, currencyFmt)
        else -> null
    }
    model?.let { ReportFullTableDialog(it) { setViewingFullTableFor(viewingFullTableFor, null) } }
}
