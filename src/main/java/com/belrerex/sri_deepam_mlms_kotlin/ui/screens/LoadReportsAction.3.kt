/*
 * Wraps a report-screen load in an object that can be called like a no-argument function. Calling
 * it goes from invoke to launchLoad, which starts a coroutine on the given scope that calls
 * loadData. That call gets the loading and error flags, the lookup lists, the filter selections,
 * the date range and every report's row holders exactly as this object received them. The only
 * state this object keeps itself is loadJob, which tracks the load now running.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitReportResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance be passed directly as a no-argument callback, for
 * example as a button handler. divisionManagers and context are plain values rather than states,
 * so loadData always gets the list and context supplied when this object was built.
 */
internal class LoadReportsAction(
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val apiService: ApiService,
    private val branches: MutableState<List<Branch>>,
    private val centres: MutableState<List<Centre>>,
    private val allGroups: MutableState<List<Group>>,
    private val staffList: MutableState<List<Staff>>,
    private val allUsers: MutableState<List<User>>,
    private val activeModule: MutableState<ReportModule>,
    private val reportDate: MutableState<String>,
    private val selectedBranchId: MutableState<Long?>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
    private val detailedCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val divisionManagers: List<User>,
    private val context: Context,
    private val masterRows: MutableState<List<MasterReportRow>>,
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String>,
    private val rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>
) : () -> Unit {
    // Null until the first invoke; afterwards it always refers to the most recently launched load,
    // finished or not.
    private var loadJob: Job? = null

    // Delegates to launchLoad, so every invocation cancels any previous load before starting a new
    // one.
    override fun invoke() {
        launchLoad()
    }

    private fun launchLoad() {
        // Each call starts a new coroutine and cancels one already running, so only the latest
        // load leaves its results in the shared state. The coroutine lives as long as scope does,
        // so cancelling scope also stops a load in progress.
        loadJob?.cancel()
        // launch returns at once and the work runs asynchronously, so invoke returns before
        // loadData has run.
        loadJob = scope.launch {
            // Arguments are positional, and many share types such as MutableState<String> or
            // MutableState<Long?>. A swap between two of them would still compile, so keep this
            // order matched to loadData's parameter list when editing either.
            loadData(
                isLoading,
                errorMessage,
                apiService,
                branches,
                centres,
                allGroups,
                staffList,
                allUsers,
                activeModule,
                reportDate,
                selectedBranchId,
                selectedCentreId,
                selectedGroupId,
                detailedCollectionRows,
                divisionManagers,
                context,
                masterRows,
                filterFromDate,
                filterToDate,
                rawCollectionRows,
                collectionSummaryRows,
                creditDebitReport,
                dailyOpsRows,
                disbursementRows
            )
        }
    }
}
