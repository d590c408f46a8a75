/*
 * Turns the rows the reports screen currently shows into an ExcelReportModel, which holds a title,
 * a header list and rows of nullable strings. It writes that model to an .xlsx file and offers the
 * file through a share chooser. downloadReportExcelFile picks a builder by the active module. The
 * collection and Master Report builders are also called by the screen's full-table dialog, so the
 * export and the on-screen table show the same columns. Amounts go through the caller's
 * DecimalFormat, and the money lambda puts a rupee sign in front.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitReportResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow
import com.belrerex.sri_deepam_mlms_kotlin.util.ExcelReportModel
import com.belrerex.sri_deepam_mlms_kotlin.util.writeExcelReport
import java.io.File
import java.text.DecimalFormat
import java.time.LocalDate

/**
 * MIME type of an Office Open XML workbook, set on the share intent so receiving apps treat the
 * stream as a spreadsheet.
 */
private const val XLSX_MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

/**
 * Writes the rows the active report shows to files/reports/<module>-report-<date>.xlsx and offers
 * the file to other apps through the app's FileProvider. Reports II/III add their modules' sheets
 * (disbursements, credit/debit, daily operations) to the when below.
 */
internal fun downloadReportExcelFile(
    visibleSummaryRows: List<CentreCollectionSummaryRow>,
    currencyFmt: DecimalFormat,
    visibleCollectionRows: List<DailyDetailedCollectionReportRow>,
    filteredMasterRows: List<MasterReportRow>,
    visibleDisbursements: List<LoanDisbursementReportRow>,
    context: Context,
    activeModule: MutableState<ReportModule>,
    collectionReportViewMode: MutableState<String>,
    creditDebitReport: MutableState<CreditDebitReportResponse?>,
    dailyOpsRows: MutableState<List<DailyOperationsReportRow>>
) {
    // Null amounts export as zero, not blank. money(null) formats 0.0, so with the screen's
    // pattern it gives "₹0.00".
    val money = { v: Double? -> "₹" + currencyFmt.format(v ?: 0.0) }
    // Modules without a builder here give null, and so does Credit & Debit before its report has
    // loaded. Both reach the toast below instead of writing a file.
    val model = when (activeModule.value) {
        ReportModule.COLLECTION -> collectionExcelModel(visibleSummaryRows, visibleCollectionRows, collectionReportViewMode.value, money)
        ReportModule.MEMBERS -> masterExcelModel(filteredMasterRows, currencyFmt)
        ReportModule.DAILY_OPS -> dailyOpsExcelModel(dailyOpsRows.value, money)
        ReportModule.DAILY_COLLECTIONS -> dailyCollectionsExcelModel(visibleCollectionRows, money)
        ReportModule.CREDIT_DEBIT -> creditDebitReport.value?.let { creditDebitExcelModel(it, currencyFmt) }
        ReportModule.DISBURSEMENT -> disbursementExcelModel(visibleDisbursements, currencyFmt)
        else -> null
    }
    if (model == null) {
        Toast.makeText(context, "Export is not available for ${activeModule.value.label}", Toast.LENGTH_SHORT).show()
        return
    }
    try {
        // mkdirs creates files/reports on the first export and does nothing once it exists.
        // getUriForFile below throws for a path the provider does not map, and that exception
        // lands in the catch.
        val dir = File(context.filesDir, "reports").apply { mkdirs() }
        // One name per module per day, e.g. members-report-<today>.xlsx. A second export of the
        // same module on the same day overwrites the first, because outputStream truncates the
        // file.
        val file = File(dir, "${activeModule.value.name.lowercase()}-report-${LocalDate.now()}.xlsx")
        // use closes the stream even when writeExcelReport throws, so the catch runs with the file
        // handle released.
        file.outputStream().use { writeExcelReport(model, it) }
        // The authority is the package name plus ".provider". It has to match the FileProvider the
        // app declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URI without any
        // storage permission of its own.
        val send = Intent(Intent.ACTION_SEND).setType(XLSX_MIME).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when context is not an Activity.
        context.startActivity(Intent.createChooser(send, "Share ${model.title.lowercase()}").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // This toast shows as soon as the chooser is launched. The file stays in app storage
        // whether or not the user shares it.
        Toast.makeText(context, "Report saved: ${file.name}", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, "Export failed: ${e.message}", Toast.LENGTH_LONG).show()
    }
}

/** The collection report's rows as exported and shown in its full table: the centres, or the members' dues. */
internal fun collectionExcelModel(
    visibleSummaryRows: List<CentreCollectionSummaryRow>,
    visibleCollectionRows: List<DailyDetailedCollectionReportRow>,
    viewMode: String,
    money: (Double?) -> String
) = if (viewMode == "centre_wise") ExcelReportModel(
    "CENTRE-WISE COLLECTION REPORT",
    listOf("Centre", "Centre Code", "Branch", "Meeting Day & Time", "Field Officer", "Due Count", "Due Amount", "Previous Due", "Total Amount"),
    visibleSummaryRows.map {
        // A null due count is written as "0". The three amounts go through money, so a centre with
        // no dues still exports ₹0.00 in those columns.
        listOf(it.centreName, it.code, it.branchName, it.schedule, it.fieldManagerName, "${it.dueCount ?: 0}",
            money(it.dueAmount), money(it.overdueAmount), money(it.totalAmount))
    }
) else ExcelReportModel(
    "MEMBER-WISE COLLECTION REPORT",
    listOf("Member ID", "Member Name", "Centre", "Group", "Loan ID", "Installment", "Due Amount", "Savings", "Previous Due", "Total Amount", "Status", "Collected By"),
    visibleCollectionRows.map {
        // Code, group and installment cells stay null when the value is missing, and the
        // full-table dialog shows such cells as "-". Status and collector name are passed on as
        // they are.
        listOf(it.displayMemberCode, it.memberName, it.centreName, it.groupNumber?.toString(), it.displayLoanCode,
            it.installmentNumber?.toString(), money(it.amount), money(it.savingsDepositAmount), money(it.overdueAmount),
            money(it.totalAmount), it.status, it.collectedByName)
    }
)

/** The Master Report's rows as exported and shown in its full table. */
internal fun masterExcelModel(rows: List<MasterReportRow>, currencyFmt: DecimalFormat) =
    ExcelReportModel("MASTER REPORT", masterReportColumns, rows.map { masterReportValues(it, currencyFmt) })
