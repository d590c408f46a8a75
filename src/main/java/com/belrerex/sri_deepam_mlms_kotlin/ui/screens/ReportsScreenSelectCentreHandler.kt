/*
 * Handles a centre being picked on the reports screen. A callable object stores the chosen centre
 * id in shared Compose state and clears the group choice. It then launches a coroutine that calls
 * reportsScreenLoadData with every state holder it was built with. Those holders are references
 * shared with the screen, so values written here and by the loader are seen there.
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
 * Implementing (Long?) -> Unit lets an instance be passed wherever a centre-selection callback of
 * that shape is expected. divisionManagers is a plain List rather than a state holder, so it stays
 * the list given at construction.
 */
private class ReportsScreenSelectCentreHandler(
    private val scope: CoroutineScope,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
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
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>,
) : (Long?) -> Unit {

    // Returns as soon as the coroutine is launched, so the new data arrives later. Each call
    // launches a separate load, and nothing here cancels one started by an earlier call.
    override fun invoke(centreId: Long?) {
        // A null centreId is stored unchanged; no check is made on the value.
        selectedCentreId.value = centreId
        // Without this, the loader would receive the previous centre's group id together with the
        // new centre id.
        selectedGroupId.value = null
        // The load runs in the given scope, so cancelling that scope also cancels any load still
        // in progress.
        scope.launch {
            // Both selection holders are written before this call, so the loader sees the new
            // centre and the cleared group.
            reportsScreenLoadData(
                isLoading = isLoading,
                errorMessage = errorMessage,
                apiService = apiService,
                branches = branches,
                centres = centres,
                allGroups = allGroups,
                staffList = staffList,
                allUsers = allUsers,
                activeModule = activeModule,
                reportDate = reportDate,
                selectedBranchId = selectedBranchId,
                selectedCentreId = selectedCentreId,
                selectedGroupId = selectedGroupId,
                detailedCollectionRows = detailedCollectionRows,
                divisionManagers = divisionManagers,
                context = context,
                masterRows = masterRows,
                filterFromDate = filterFromDate,
                filterToDate = filterToDate,
                rawCollectionRows = rawCollectionRows,
                collectionSummaryRows = collectionSummaryRows,
                creditDebitReport = creditDebitReport,
                dailyOpsRows = dailyOpsRows,
                disbursementRows = disbursementRows,
            )
        }
    }
}
