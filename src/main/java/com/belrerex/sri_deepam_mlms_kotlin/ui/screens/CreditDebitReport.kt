/*
 * Turns a loaded CreditDebitReportResponse into lazy-list items, cards, a detail dialog and an
 * export model for the credit and debit report. creditDebitReportItems is the entry point. It
 * always emits the header and the filter card, and emits the balance cards, section totals,
 * transaction list and branch liquidity rows only once a report has loaded. The filter card only
 * writes the screen's MutableState filters. Bumping refreshVersion is what asks for a reload, so
 * both Apply and Reset end with it. Every list, label, dialog and export row here uses the same
 * split: entryType "RECEIPT" is a credit and anything else is a debit.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material.icons.outlined.Store
import androidx.compose.material.icons.outlined.TableChart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitBranchLiquidity
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitReportResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate700
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreenBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRedBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.util.ExcelReportModel
import java.text.DecimalFormat

// Credit & Debit report (ReportModule.CREDIT_DEBIT): the filter card, the balance and total cards,
// the transactions with their ALL / CREDIT / DEBIT chips, and the branch liquidity list.

/** The small coloured badge of a liquidity card. */
@Composable
internal fun CreditDebitBadgeContent(badgeText: String, badgeColor: Color) = CreditDebitBadgeText(badgeText, badgeColor).Content()

/** The period badge of a report header: a calendar icon and the dates. */
@Composable
internal fun CreditDebitBadgeContent(badgeDate: String) {
    // This row has the same padding, spacing, icon size and text style as the branch badge below,
    // so the two header badges look alike.
    Row(Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // The icon gets no content description because the date text beside it carries the
        // meaning.
        Icon(Icons.Outlined.CalendarToday, null, Modifier.size(12.dp), tint = Slate500)
        Text(badgeDate, fontSize = 11.sp, fontWeight = FontWeight.Medium, color = Slate700)
    }
}

/** The branch badge of a report header. */
@Composable
internal fun CreditDebitBranchContent(displayBranchName: String) {
    // The layout mirrors the period badge, with a store icon in place of the calendar.
    Row(Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Icon(Icons.Outlined.Store, null, Modifier.size(12.dp), tint = Slate500)
        Text(displayBranchName, fontSize = 11.sp, fontWeight = FontWeight.Medium, color = Slate700)
    }
}

/**
 * Unlike the badge icons, this one has a content description, because it may stand alone as the
 * only content of a tappable control.
 */
@Composable
internal fun ViewFullIcon() = Icon(Icons.Outlined.TableChart, contentDescription = "View full table", tint = Brand900, modifier = Modifier.size(18.dp))

/**
 * Builds the label object and invokes it straight away in the current composition; the label is
 * given the full list and whether the ALL filter is the active one.
 */
@Composable
internal fun FilterAllContent(allTransactions: List<CreditDebitTransaction>, isAll: Boolean) = AllTransactionsLabel(allTransactions, isAll)()

/**
 * Follows the same build-then-invoke pattern as the ALL label, with only the flag telling whether
 * this filter is active.
 */
@Composable
internal fun FilterCreditContent(isCredit: Boolean) = CreditsLabel(isCredit)()

@Composable
internal fun FilterDebitContent(isDebit: Boolean) = DebitsLabel(isDebit)()

/**
 * Reorders the arguments into the (format, total, list) order that CreditDebitTotals takes; the
 * debit side goes through CreditDebitTotalsContent instead.
 */
@Composable
internal fun ColumnScope.CreditTransactionsContent(creditTransactions: List<CreditDebitTransaction>, currencyFmt: DecimalFormat, totalCredits: Double) =
    CreditDebitTotals(currencyFmt, totalCredits, creditTransactions)

/**
 * The debit counterpart of the credit helper above; it passes the report's debit total together
 * with the debit-only list.
 */
@Composable
internal fun ColumnScope.DebitTransactionsContent(debitTransactions: List<CreditDebitTransaction>, currencyFmt: DecimalFormat, totalDebits: Double) =
    CreditDebitTotalsContent(currencyFmt, totalDebits, debitTransactions)

/**
 * Returns a composable lambda instead of drawing anything itself, so a caller can pass it as a
 * Card's ColumnScope content. The caller computes the formatted net value and its colour
 * beforehand, and the lambda runs the section content with its own column receiver.
 */
internal fun creditDebitBranchCardContent(
    badgeBg: Color, badgeBorder: Color, branch: CreditDebitBranchLiquidity, badgeText: String, badgeColor: Color,
    currencyFmt: DecimalFormat, bNetFormatted: String, bNetColor: Color
): @Composable ColumnScope.() -> Unit = {
    CreditDebitSectionContent(badgeBg, badgeBorder, branch, badgeText, badgeColor, currencyFmt, bNetFormatted, bNetColor)(this)
}

/** A transaction card: what it was, its day and branch, the signed amount and a Credit/Debit label. */
internal fun creditDebitTransactionCardContent(isReceipt: Boolean, tx: CreditDebitTransaction, currencyFmt: DecimalFormat): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The text column takes all leftover width through weight(1f), which pushes the amount to
        // the right edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(reportTransactionDescription(tx), fontSize = 14.sp, fontWeight = FontWeight.Bold, color = TextPrimary)
                // A missing book date is passed on as an empty string and a missing branch is
                // shown as "-", so the line always renders.
                Text("${formatIsoToDisplayDate(tx.bookDate ?: "")} · ${tx.branchName ?: "-"}", fontSize = 11.sp, color = Slate500)
            }
            // Only the text carries the sign; the amount itself is not negated. For example, a
            // receipt of 1500.0 shows "+₹" and the formatted number in green, and any other entry
            // type shows "-₹" in red.
            Text(
                (if (isReceipt) "+₹" else "-₹") + currencyFmt.format(tx.amount),
                fontSize = 14.sp, fontWeight = FontWeight.Bold, color = if (isReceipt) StatusGreen else StatusRed
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The background of the type label follows the same isReceipt choice as the amount
            // colour.
            Surface(shape = RoundedCornerShape(6.dp), color = if (isReceipt) StatusGreenBg else StatusRedBg) { TransactionTypeLabel(isReceipt)() }
            // Null remarks or username are dropped before joining, so when both are null the line
            // is empty; maxLines = 1 keeps every card the same height.
            Text(listOfNotNull(tx.remarks, tx.enteredByUsername).joinToString(" · "), fontSize = 11.sp, color = Slate500, maxLines = 1)
        }
    }
}

/** The credit/debit filter card's date: the picked day becomes the report's from and to date. */
internal fun showDatePicker(context: Context, iso: String, onDateChange: (String, String) -> Unit) =
    showDatePicker(iso, context) { day -> onDateChange(day, day) }

/** "05/03/2025", or "01/03/2025 – 31/03/2025" for a longer period. */
internal fun reportPeriodBadge(fromDate: String?, toDate: String?): String =
    if (fromDate == toDate) formatIsoToDisplayDate(fromDate ?: "") else "${formatIsoToDisplayDate(fromDate ?: "")} – ${formatIsoToDisplayDate(toDate ?: "")}"

/**
 * This is a composable getter because CardDefaults.cardColors may only be called during
 * composition; every card in this file reads it.
 */
private val whiteCard @Composable get() = CardDefaults.cardColors(containerColor = Color.White)

/**
 * The credit & debit report of the screen's branch and period. Branch, period and date only change
 * the filters; Apply reloads (refreshVersion), Reset goes back to all branches (no centre or
 * group) and today.
 */
internal fun LazyListScope.creditDebitReportItems(
    report: CreditDebitReportResponse?,
    currencyFmt: DecimalFormat,
    branches: List<Branch>,
    centres: List<Centre>,
    displayBranchName: String,
    selectedBranchId: MutableState<Long?>,
    selectedCentreId: MutableState<Long?>,
    selectedGroupId: MutableState<Long?>,
    selectedPeriod: MutableState<String>,
    filterFromDate: MutableState<String>,
    filterToDate: MutableState<String>,
    refreshVersion: MutableState<Int>,
    txFilterType: MutableState<String>,
    viewingFullTableFor: MutableState<ReportModule?>,
    viewingTransactionDetail: MutableState<CreditDebitTransaction?>
) {
    // The handler is made once and shared by the filter card and the Reset action, so both change
    // the period through the same code.
    val onPeriodChange = PeriodSelectionHandler(selectedPeriod, filterFromDate, filterToDate)
    // The badge shows the loaded report's own dates rather than the filter's. With no report, both
    // dates are null and therefore equal, so the single-date form is formatted from an empty
    // string.
    item { CreditDebitItemContent(reportPeriodBadge(report?.fromDate, report?.toDate), displayBranchName)(this) }
    item {
        Card(colors = whiteCard, border = BorderStroke(1.dp, Slate200), modifier = Modifier.fillMaxWidth()) {
            // Apply does no more than bump refreshVersion, because edits to branch, period and
            // date have already been written to the shared states.
            CreditDebitContent(
                onApplyFilters = RefreshVersionIncrementer(refreshVersion),
                onResetFilters = CreditDebitResetFiltersAction {
                    // Reset clears the branch, centre and group ids and moves the period to
                    // "today" before bumping the version, so the single reload it triggers sees
                    // every cleared value.
                    selectedBranchId.value = null
                    selectedCentreId.value = null
                    selectedGroupId.value = null
                    onPeriodChange("today")
                    // This increment must come last; any earlier and the reload could run with the
                    // old filters.
                    refreshVersion.value++
                },
                displayBranchName = displayBranchName,
                onBranchChange = BranchSelectedHandler(centres, selectedBranchId, selectedCentreId, selectedGroupId),
                branches = branches,
                selectedPeriod = selectedPeriod.value,
                onPeriodChange = onPeriodChange,
                filterFromDate = filterFromDate.value.ifBlank { getTodayIso() },
                context = LocalContext.current,
                onDateChange = { from, to ->
                    DateRangeHandler(filterFromDate, filterToDate)(from, to)
                    selectedPeriod.value = "custom"
                }
            )
        }
    }
    // Without a loaded report, only the header and the filter card are emitted; the return just
    // adds no further items to the list.
    if (report == null) return
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Card(Modifier.weight(1f), colors = whiteCard, border = BorderStroke(1.dp, Slate200)) { CreditDebitOpeningBalance(currencyFmt, report.openingBalance) }
            Card(Modifier.weight(1f), colors = whiteCard, border = BorderStroke(1.dp, Slate200)) {
                // The net figure is the report's totalCredits minus totalDebits: for example,
                // 10000 in credits and 4000 in debits give 6000. It goes negative when debits are
                // larger.
                CreditDebitSectionCard(currencyFmt, report.closingBalance, report.totalCredits - report.totalDebits)
            }
        }
    }
    // Only the exact, case-sensitive value "RECEIPT" counts as a credit.
    val credits = report.transactions.filter { it.entryType == "RECEIPT" }
    // Every other entryType, including null, counts as a debit, so the two lists together hold
    // each transaction exactly once.
    val debits = report.transactions.filter { it.entryType != "RECEIPT" }
    // The section totals come from the report's own totalCredits and totalDebits, not from summing
    // these filtered lists.
    item { with(ReportCreditSectionItem(credits, currencyFmt, report.totalCredits)) { Content() } }
    item { with(DebitSectionItem(debits, currencyFmt, report.totalDebits)) { Content() } }
    // The filter item gets the unfiltered list and the chip state; its full-table action is
    // ShowCreditDebitFullTable, which is built around viewingFullTableFor.
    item { CreditDebitFilterItem(ShowCreditDebitFullTable(viewingFullTableFor), txFilterType, report.transactions) }
    // "CREDIT" and "DEBIT" choose a split list, and any other chip value, "ALL" included, shows
    // every transaction.
    val shown = when (txFilterType.value) {
        "CREDIT" -> credits
        "DEBIT" -> debits
        else -> report.transactions
    }
    // The empty message depends only on the chosen chip. With DEBIT chosen and only receipts
    // present, the message appears while the credit section above still has its total.
    if (shown.isEmpty()) item { Text("No transactions in this period.", color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(vertical = 16.dp)) }
    // The item factory is built once, outside items(), and each lazy row calls it with its index;
    // a tap goes through ViewTransactionDetail, which is built around viewingTransactionDetail.
    val transactionItem = CreditDebitTransactionItem(shown, ViewTransactionDetail(viewingTransactionDetail), currencyFmt)
    items(shown.size) { transactionItem(this, it) }
    item {
        Card(colors = whiteCard, border = BorderStroke(1.dp, Slate200), modifier = Modifier.fillMaxWidth()) {
            // The net fund balance is the sum of each branch's closingBalance: branches with 1000,
            // 2500 and -200 give 3300, and no branches give 0.0.
            with(NetFundBalanceContent(currencyFmt, report.branches.sumOf { it.closingBalance })) { Content() }
        }
    }
    item { with(BranchLiquidityHeaderItem(report.branches)) { Content() } }
    val branchItem = CreditDebitBranchItem(report.branches, currencyFmt)
    // Each branch liquidity row is rendered by index through the branch item factory.
    items(report.branches.size) { branchItem(this, it) }
}

/** The ledger lines of the report, as exported and shown in the full table. */
internal fun creditDebitExcelModel(report: CreditDebitReportResponse, currencyFmt: DecimalFormat) = ExcelReportModel(
    "CREDIT & DEBIT REPORT ${report.fromDate ?: ""} to ${report.toDate ?: ""}",
    listOf("Date", "Branch", "Type", "Description", "Amount", "Reference", "Entered By", "Remarks"),
    report.transactions.map {
        // Each value sits in the same position as its header. Type follows the RECEIPT rule and
        // the date stays as the raw bookDate. Reference joins whichever parts are present with "
        // #": "LOAN" and "42" give "LOAN #42", and both null give an empty cell.
        listOf(it.bookDate, it.branchName, if (it.entryType == "RECEIPT") "Credit" else "Debit", reportTransactionDescription(it),
            "₹" + currencyFmt.format(it.amount), listOfNotNull(it.referenceType, it.referenceId).joinToString(" #"), it.enteredByUsername, it.remarks)
    }
)

/** One transaction's details. */
@Composable
internal fun CreditDebitTransactionDialog(tx: CreditDebitTransaction, currencyFmt: DecimalFormat, onDismiss: () -> Unit) {
    // Tapping outside, pressing back and the Close button all go through the same onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Card(colors = whiteCard) {
            // The column scrolls so that long remarks or reference text cannot push the Close
            // button off a small screen.
            Column(Modifier.padding(20.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(reportTransactionDescription(tx), fontWeight = FontWeight.Bold, fontSize = 16.sp, color = TextPrimary)
                HorizontalDivider(color = Slate200)
                DetailItem("Type", if (tx.entryType == "RECEIPT") "Credit" else "Debit")
                DetailItem("Amount", "₹" + currencyFmt.format(tx.amount))
                DetailItem("Date", formatIsoToDisplayDate(tx.bookDate ?: ""))
                DetailItem("Branch", tx.branchName ?: "-")
                DetailItem("Category", tx.category ?: "-")
                // When both reference parts are null the joined text is blank, and it then shows
                // "-" like the other empty fields.
                DetailItem("Reference", listOfNotNull(tx.referenceType, tx.referenceId).joinToString(" #").ifBlank { "-" })
                DetailItem("Entered By", tx.enteredByUsername ?: "-")
                DetailItem("Remarks", tx.remarks ?: "-")
                Spacer(Modifier.height(4.dp))
                Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary)) { Text("Close") }
            }
        }
    }
}
