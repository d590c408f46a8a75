/*
 * Implements a reset action as a function object that can be passed wherever a () -> Unit callback
 * is expected. It holds references to shared Compose state rather than copies, so writes made in
 * invoke are seen by every reader of those states. Invocation first updates the selection and date
 * states on the calling thread, then starts loadData in the supplied scope with those same states,
 * along with the divisionManagers list and context passed through unchanged.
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
 * Clears the branch, centre and group selections, resets all dates to today and reloads the report data.
 */
@Suppress("LongParameterList")
internal class ResetAndLoadAction(
    private val scope: CoroutineScope,
    private val selectedBranchId: MutableState<Long?>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
    private val reportDate: MutableState<String>,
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
    private val detailedCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val divisionManagers: List<User>,
    private val context: Context,
    private val masterRows: MutableState<List<MasterReportRow>>,
    private val rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>,
) : () -> Unit {
    override fun invoke() {
        // Cleared before the launch below, so the load is handed states that already hold null ids
        // rather than the previous selection.
        selectedBranchId.value = null
        selectedCentreId.value = null
        selectedGroupId.value = null
        // Today is read once and shared, so the report, from and to dates stay identical even if
        // the calls straddle midnight.
        val t = getTodayIso()
        reportDate.value = t
        filterFromDate.value = t
        filterToDate.value = t
        // invoke returns without waiting, and the load runs in scope and ends if scope is
        // cancelled. Each call launches a separate load, so two quick calls give two concurrent
        // loads writing the same states.
        scope.launch {
            loadData(
                isLoading, errorMessage, apiService, branches, centres, allGroups, staffList, allUsers,
                activeModule, reportDate, selectedBranchId, selectedCentreId, selectedGroupId,
                detailedCollectionRows, divisionManagers, context,
                masterRows, filterFromDate, filterToDate, rawCollectionRows, collectionSummaryRows,
                creditDebitReport, dailyOpsRows, disbursementRows,
            )
        }
    }
}
