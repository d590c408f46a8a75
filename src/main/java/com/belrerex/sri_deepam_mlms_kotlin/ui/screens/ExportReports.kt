/*
 * Bundles everything the report screen needs for an Excel download into a no-argument callable
 * that can be handed to a click handler and run later. Calling it passes each captured value,
 * unchanged and in constructor order, to downloadReportExcelFile, which does the export itself.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitReportResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow

import java.text.DecimalFormat

/**
 * The four lists and the formatter are fixed when this object is built. The MutableState values
 * are kept as holders, so the export sees whatever they contain at the moment invoke runs. A new
 * instance is needed for the export to see newer lists.
 */
internal class ExportReports(
    private val visibleSummaryRows: List<CentreCollectionSummaryRow>,
    private val currencyFmt: DecimalFormat,
    private val visibleCollectionRows: List<DailyDetailedCollectionReportRow>,
    private val filteredMasterRows: List<MasterReportRow>,
    private val visibleDisbursements: List<LoanDisbursementReportRow>,
    private val context: Context,
    private val activeModule: MutableState<ReportModule>,
    private val collectionReportViewMode: MutableState<String>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
) : () -> Unit {
    override fun invoke() {
        downloadReportExcelFile(
            visibleSummaryRows,
            currencyFmt,
            visibleCollectionRows,
            filteredMasterRows,
            visibleDisbursements,
            context,
            activeModule,
            collectionReportViewMode,
            creditDebitReport,
            dailyOpsRows,
        )
    }
}
