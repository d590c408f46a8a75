/*
 * Bundles a coroutine scope, an API service, a context, a fixed list of division managers and many
 * Compose state holders into a function object that screens can use directly as a click callback.
 * When invoked, it starts a coroutine and hands every holder to loadData. Because the holders are
 * passed as MutableState objects rather than their current values, loadData reads the selections
 * and dates as they are when it runs, not when this action was built. The only two plain values,
 * divisionManagers and context, stay fixed for the life of the action.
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

// Click action that reloads the report data in a new coroutine of the given scope.
class LoadReportsAction(
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String?>,
    private val apiService: ApiService,
    private val branches: MutableState<List<Branch>>, private val centres: MutableState<List<Centre>>,
    private val allGroups: MutableState<List<Group>>, private val staffList: MutableState<List<Staff>>,
    private val allUsers: MutableState<List<User>>, private val activeModule: MutableState<ReportModule>,
    private val reportDate: MutableState<String>,
    private val selectedBranchId: MutableState<Long?>, private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
    private val detailedCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val divisionManagers: List<User>, private val context: Context,

    private val masterRows: MutableState<List<MasterReportRow>>,
    private val filterFromDate: MutableState<String>, private val filterToDate: MutableState<String>,

    private val rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,

    private val creditDebitReport: MutableState<CreditDebitReportResponse>,

    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>

) : () -> Unit {
    /**
     * Returns at once without waiting for the load. Nothing here checks isLoading, so each call
     * starts its own coroutine, and two quick clicks give two overlapping loadData runs.
     */
    override fun invoke() {
        // The coroutine belongs to the supplied scope, so cancelling that scope also cancels any
        // load still in flight.
        scope.launch {
            // Arguments are positional and must stay in the same order as loadData's parameters.
            // Several neighbours share the same type, such as filterFromDate and filterToDate or
            // rawCollectionRows and detailedCollectionRows, so swapping them would still compile.
            loadData(
                isLoading, errorMessage, apiService,
                branches, centres, allGroups, staffList, allUsers,
                activeModule, reportDate, selectedBranchId, selectedCentreId, selectedGroupId,
                detailedCollectionRows, divisionManagers, context,

                masterRows,
                filterFromDate, filterToDate,

                rawCollectionRows, collectionSummaryRows,

                creditDebitReport,

                dailyOpsRows,
                disbursementRows
            )
        }
    }
} // END LoadReportsAction
