/*
 * Turns a group pick into a fresh report load: the chosen id, which may be null, is stored in the
 * shared selected-group state, then a coroutine on the given scope calls loadData with that state
 * and all the other report states. The class holds those Compose states by reference, so whatever
 * loadData writes into them reaches every composable that reads them. Only loadJob is owned by the
 * handler, and it ties each call to the load it started.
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
 * Implementing Function1<Long?, Unit> lets an instance be passed wherever a (Long?) -> Unit
 * callback is expected.
 */
private class GroupSelectionHandler(
    private val scope: CoroutineScope,
    private val selectedGroupId: MutableState<Long?>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val apiService: ApiService,
    private val branches: MutableState<List<Branch>>,
    private val centres: MutableState<List<Centre>>,
    private val allGroups: MutableState<List<Group>>,
    private val staffList: MutableState<List<Staff>>,
    private val allUsers: MutableState<List<User>>,
    private val activeModule: MutableState<ReportModule?>,
    private val reportDate: MutableState<String>,
    private val selectedBranchId: MutableState<Long>,
    private val selectedCentreId: MutableState<Long>,
    private val detailedCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val divisionManagers: List<User>,
    private val context: Context,
    private val masterRows: MutableState<List<MasterReportRow>>,
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String?>,
    private val rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>
) : Function1<Long?, Unit> {
    // Null until the first invoke; afterwards it holds the job of the most recent launch so the
    // next call can cancel it.
    private var loadJob: Job? = null
    override fun invoke(groupId: Long?) {
        // Set before launching because loadData is handed this same state. For example, invoke(5)
        // then invoke(null) cancels the first job and leaves the selected id as null.
        selectedGroupId.value = groupId
        // Every call launches its own load and cancels the earlier one, so only the latest load
        // writes the result states.
        loadJob?.cancel()
        loadJob = scope.launch {
            // The argument order must match loadData's parameters. Several arguments share a type,
            // such as selectedBranchId and selectedCentreId, or reportDate and filterFromDate, so
            // swapping two of them would still compile.
            loadData(
                isLoading, errorMessage, apiService, branches, centres, allGroups, staffList, allUsers, activeModule, reportDate, selectedBranchId, selectedCentreId, selectedGroupId, detailedCollectionRows, divisionManagers, context, masterRows, filterFromDate, filterToDate, rawCollectionRows, collectionSummaryRows, creditDebitReport, dailyOpsRows, disbursementRows
            )
        }
    }
}
