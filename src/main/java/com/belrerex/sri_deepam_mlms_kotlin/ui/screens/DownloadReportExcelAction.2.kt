/*
 * Wraps the Excel report download as a no-argument callback, so a screen can hand it to a click
 * handler and each call exports the report. The constructor captures the rows, number format,
 * context and report state, and invoke passes them unchanged to downloadReportExcelFile.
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
 * The four row lists are fixed when the action is built. The MutableState holders are passed on as
 * holders, so their values are read only when the download runs.
 */
class DownloadReportExcelAction(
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

    override fun invoke() {
        downloadReportExcelFile(
            visibleSummaryRows, currencyFmt, visibleCollectionRows, filteredMasterRows, visibleDisbursements,
            context, activeModule, collectionReportViewMode, creditDebitReport, dailyOpsRows
        )
    }
}
