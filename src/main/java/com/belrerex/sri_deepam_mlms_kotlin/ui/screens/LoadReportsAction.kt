/*
 * Wraps one report-loading request as a no-argument function value: the class implements () ->
 * Unit, so it can be passed wherever a plain callback is expected. At construction it captures the
 * coroutine scope, the API service, a context and many Compose MutableState holders. Each call
 * launches a new coroutine that hands all of them to loadData. Nothing is kept between calls, so
 * repeated invocations start separate loads.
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
import kotlinx.coroutines.launch

// Data Loading
private class LoadReportsAction(
    private val scope             : CoroutineScope,
    private val isLoading         : MutableState<Boolean>,
    private val errorMessage      : MutableState<String?>,
    private val apiService        : ApiService,
    private val branches          : MutableState<List<Branch>>,
    private val centres           : MutableState<List<Centre>>,
    private val allGroups         : MutableState<List<Group>>,
    private val staffList         : MutableState<List<Staff>>,
    private val allUsers          : MutableState<List<User>>,
    private val activeModule      : MutableState<ReportModule>,
    private val reportDate        : MutableState<String>,
    private val selectedBranchId  : MutableState<Long>,
    private val selectedCentreId  : MutableState<Long>,
    private val selectedGroupId   : MutableState<Long>,
    private val detailedCollectionRows : MutableState<List<DailyDetailedCollectionReportRow>>,
    private val divisionManagers  : List<User>,
    private val context           : Context,
    private val masterRows        : MutableState<List<MasterReportRow>>,
    private val filterFromDate    : MutableState<String>,
    private val filterToDate      : MutableState<String>,
    private val rawCollectionRows : MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows : MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport     : MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows          : MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows      : MutableState<List<LoanDisbursementReportRow>>
) : () -> Unit {
    // Returns as soon as the coroutine is scheduled, not when loading ends. Two quick calls can
    // therefore overlap on the same state holders, and the order in which they finish decides what
    // those holders end up with.
    override fun invoke() {
        // The load lives only as long as scope and is cancelled with it. The Job returned by
        // launch is discarded, so a caller cannot cancel one load on its own.
        scope.launch {
            // Passes the MutableState objects themselves rather than their current values.
            // loadData therefore reads filters such as reportDate, filterFromDate or
            // selectedBranchId as they stand when it runs, and can write results into the same
            // holders the screen observes. divisionManagers, by contrast, is a plain List captured
            // when the action was built, not a state holder.
            loadData(
                isLoading              = isLoading,
                errorMessage           = errorMessage,
                apiService             = apiService,
                branches               = branches,
                centres                = centres,
                allGroups              = allGroups,
                staffList              = staffList,
                allUsers               = allUsers,
                activeModule           = activeModule,
                reportDate             = reportDate,
                selectedBranchId       = selectedBranchId,
                selectedCentreId       = selectedCentreId,
                selectedGroupId        = selectedGroupId,
                detailedCollectionRows = detailedCollectionRows,
                divisionManagers       = divisionManagers,
                context                = context,
                masterRows             = masterRows,
                filterFromDate         = filterFromDate,
                filterToDate           = filterToDate,
                rawCollectionRows      = rawCollectionRows,
                collectionSummaryRows  = collectionSummaryRows,
                creditDebitReport      = creditDebitReport,
                dailyOpsRows           = dailyOpsRows,
                disbursementRows       = disbursementRows
            )
        }
    }
}
