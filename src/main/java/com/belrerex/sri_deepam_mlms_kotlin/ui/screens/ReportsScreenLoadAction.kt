/*
 * Packages a report reload as a no-argument function object, so it can be passed wherever a () ->
 * Unit is expected. The constructor captures a coroutine scope, the API service, the context, the
 * division-manager list and the state holders for the filters, lookup lists and each report's
 * rows. Calling it launches a coroutine on that scope, which passes all of these to loadData.
 * loadData receives the holders themselves, not copies of their current values.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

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

import kotlinx.coroutines.launch

/**
 * divisionManagers is the only input kept as a plain list, fixed when the action is built. Every
 * other input is reached through a state holder, so loadData sees its value at the time of the
 * call.
 */
private class ReportsScreenLoadAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val apiService: com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService,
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
    private val context: android.content.Context,
    private val masterRows: MutableState<List<MasterReportRow>>,
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String>,
    private val rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>
) : () -> Unit {
    // Returns as soon as the coroutine is launched. Each call starts a separate coroutine and
    // nothing here cancels or waits for an earlier load, so loads can overlap. Once the scope is
    // cancelled, no new load runs.
    override fun invoke() {
        // Reloads the report data; loadData's trailing flag keeps its default value.
        scope.launch {
            // Arguments are passed by position, so any added or reordered loadData parameter needs
            // the same change here.
            loadData(
                isLoading, errorMessage, apiService, branches, centres, allGroups, staffList, allUsers,
                activeModule, reportDate, selectedBranchId, selectedCentreId, selectedGroupId,
                detailedCollectionRows, divisionManagers, context,
                masterRows, filterFromDate, filterToDate,
                rawCollectionRows, collectionSummaryRows, creditDebitReport, dailyOpsRows, disbursementRows
            )
        }
    }

}
