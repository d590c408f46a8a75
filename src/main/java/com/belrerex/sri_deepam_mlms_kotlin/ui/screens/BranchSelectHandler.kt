/*
 * Turns a branch pick into state changes and starts a reload through loadData in the given
 * coroutine scope. As a (Long?) -> Unit it can be handed wherever a selection callback is
 * expected. All the screen state it touches is Compose MutableState passed in by the caller; the
 * handler owns none of it and hands the same objects on to loadData. The selection writes happen
 * synchronously before the launch, so loadData sees the new branch with centre and group already
 * cleared.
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
 * Holds only references to state owned by the caller; divisionManagers and context are passed
 * through unchanged.
 */
private class BranchSelectHandler(
    private val scope: CoroutineScope,
    private val selectedBranchId: MutableState<Long?>,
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
) : (Long?) -> Unit {
    // A null id is accepted too: it clears the branch along with centre and group and still starts
    // a load.
    override fun invoke(id: Long?) {
        selectedBranchId.value = id
        // Centre and group are reset so that a centre or group picked under the previous branch
        // does not stay selected.
        selectedCentreId.value = null
        selectedGroupId.value = null
        // Each call launches a fresh coroutine, and nothing cancels an earlier one, so quick
        // successive picks can have several loadData calls running at once.
        scope.launch {
            loadData(
                isLoading, errorMessage, apiService, branches,
                centres, allGroups, staffList, allUsers, activeModule, reportDate, selectedBranchId, selectedCentreId, selectedGroupId,
                detailedCollectionRows, divisionManagers, context,
                masterRows, filterFromDate, filterToDate, rawCollectionRows,
                collectionSummaryRows, creditDebitReport, dailyOpsRows, disbursementRows
            )
        }
    }
}
