/*
 * Wraps every reports-screen state holder, an API client and a context in one no-argument callback
 * that starts a coroutine in the given scope and hands everything to loadData. Each field is
 * passed through untouched, in the order of loadData's parameters, so a new parameter there needs
 * a new field here and a matching argument in the call. The callback returns at once and the load
 * runs asynchronously, so results can reach the screen only through the holders and lists passed
 * in.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

import kotlinx.coroutines.launch

/**
 * Every holder except divisionManagers is a MutableState, so loadData reads the values current
 * when it runs; divisionManagers is a plain List reference, fixed when this object is built.
 */
private class ReportsScreenLaunchLoad(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val apiService: ApiService,
    private val branches: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch>>,
    private val centres: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre>>,
    private val allGroups: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.Group>>,
    private val staffList: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff>>,
    private val allUsers: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.User>>,
    private val activeModule: MutableState<ReportModule?>,
    private val reportDate: MutableState<String>,
    private val selectedBranchId: MutableState<Long?>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
    private val detailedCollectionRows: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow>>,
    private val divisionManagers: List<com.belrerex.sri_deepam_mlms_kotlin.data.model.User>,
    private val context: Context,
    private val masterRows: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow>>,
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String>,
    private val rawCollectionRows: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow>>
) : () -> Unit {
    // Each call starts a fresh coroutine and nothing here blocks repeats, so two loads can run at
    // the same time.
    override fun invoke() {
        // launch returns immediately, and if the scope is cancelled the load coroutine is
        // cancelled with it.
        scope.launch {
            // Arguments are positional, so their order must match loadData exactly; swapping two
            // holders of the same type, such as filterFromDate and filterToDate, still compiles
            // but mixes them up.
            loadData(
                isLoading, errorMessage, apiService, branches, centres, allGroups,
                staffList, allUsers, activeModule, reportDate, selectedBranchId, selectedCentreId,
                selectedGroupId, detailedCollectionRows, divisionManagers, context, masterRows,
                filterFromDate, filterToDate, rawCollectionRows, collectionSummaryRows,
                creditDebitReport, dailyOpsRows, disbursementRows
            )
        }
    }
}
