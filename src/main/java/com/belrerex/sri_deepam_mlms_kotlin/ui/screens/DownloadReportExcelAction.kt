/*
 * Wraps an Excel export as a no-argument callback. The row lists are plain Lists fixed when the
 * object is built, so invoking it later exports that snapshot. A new instance is needed whenever
 * the visible rows change. activeModule, collectionReportViewMode, creditDebitReport and
 * dailyOpsRows are passed as MutableState holders instead, so downloadReportExcelFile gets the
 * holders and can read their values as they stand at the moment of export.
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

// ── Excel download of the currently visible report ──
internal class DownloadReportExcelAction(
    private val visibleSummaryRows: List<CentreCollectionSummaryRow>,
    private val currencyFmt: DecimalFormat,
    private val visibleCollectionRows: List<DailyDetailedCollectionReportRow>,
    private val filteredMasterRows: List<MasterReportRow>,
    private val visibleDisbursements: List<LoanDisbursementReportRow>,
    private val context: Context,
    private val activeModule: MutableState<ReportModule>,
    private val collectionReportViewMode: MutableState<String>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>
) : () -> Unit {
    /**
     * Taking no arguments lets this be passed wherever a () -> Unit is expected, such as a click
     * handler. Each call runs one export.
     */
    override fun invoke() {
        // Named arguments tie each value to its parameter by name, so two same-typed values cannot
        // be swapped by position.
        downloadReportExcelFile(
            visibleSummaryRows             = visibleSummaryRows,
            currencyFmt                    = currencyFmt,
            visibleCollectionRows          = visibleCollectionRows,
            filteredMasterRows             = filteredMasterRows,
            visibleDisbursements           = visibleDisbursements,
            context                        = context,
            activeModule                   = activeModule,
            collectionReportViewMode       = collectionReportViewMode,
            creditDebitReport              = creditDebitReport,
            dailyOpsRows                   = dailyOpsRows
        )
    }
}
