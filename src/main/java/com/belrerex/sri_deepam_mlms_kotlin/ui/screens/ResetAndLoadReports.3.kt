/*
 * Resets the report filters and reloads report data as one callable, for use as a reset action.
 * Invoking it clears the branch, centre and group selections and sets both ends of the date range
 * to today. It then launches loadData in the supplied coroutine scope, passing every captured
 * state holder. Loading flags, errors, lookup lists and report results all come back to the screen
 * through those shared holders.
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

/**
 * Apart from scope, apiService, context and divisionManagers, each argument is a MutableState
 * holder shared with the screen. divisionManagers is a plain list captured when this object is
 * built, not a holder read at call time.
 */
internal class ResetAndLoadReports(
    private val scope: CoroutineScope,
    private val selectedBranchId: MutableState<Long?>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String>,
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
    private val detailedCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val divisionManagers: List<User>,
    private val context: Context,
    private val masterRows: MutableState<List<MasterReportRow>>,
    private val rawCollectionRows: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow>>,
) : () -> Unit {
    override fun invoke() {
        // Clear the branch/centre/group filters, reset the date range to today, then reload.
        setSelectedBranchId(selectedBranchId, null)
        setSelectedCentreId(selectedCentreId, null)
        setSelectedGroupId(selectedGroupId, null)
        // Today's date is read once and used for both ends, so the range always covers a single
        // day: from and to receive the same value returned by getTodayIso.
        val t = getTodayIso()
        setFilterFromDate(filterFromDate, t)
        setFilterToDate(filterToDate, t)
        // The resets above run synchronously before the coroutine is launched, and invoke returns
        // without waiting for loadData. Each call starts a new coroutine without cancelling any
        // earlier one, and cancelling scope also stops the load.
        scope.launch {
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
                disbursementRows,
            )
        }
    }
}
