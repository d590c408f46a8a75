/*
 * Resets the report filters, then reloads the report data for the screen. Calling the action
 * clears the branch, centre and group selections and sets both date filters to today's ISO date,
 * all synchronously, and only then launches loadData in the given coroutine scope. Apart from the
 * scope, the ApiService, the Context and the division manager list, every input and output is a
 * MutableState owned by the caller. loadData therefore reads the filters just reset and writes its
 * results into lists and report holders the screen already observes.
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
 * divisionManagers is a plain List rather than a MutableState, so loadData always gets the list
 * captured when this action was built, not a value read at call time.
 */
class ResetAndLoadAction(
    private val scope: CoroutineScope,
    private val selectedBranchId: MutableState<Long?>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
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
    private val rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>
) {
    // Returns at once while loading continues asynchronously. Each call launches a new coroutine
    // and does not cancel earlier ones, so repeated calls can leave two loads writing the same
    // states.
    operator fun invoke() {
        setSelectedBranchId(selectedBranchId, null)
        setSelectedCentreId(selectedCentreId, null)
        setSelectedGroupId(selectedGroupId, null)
        // From and To both become today's date, so the first reload after a reset covers a one-day
        // range.
        setFilterFromDate(filterFromDate, getTodayIso())
        setFilterToDate(filterToDate, getTodayIso())
        // The resets run before launch, so when the coroutine reads selectedBranchId,
        // filterFromDate and the other filters, they already hold null and today's date.
        scope.launch {
            loadData(
                isLoading, errorMessage, apiService, branches, centres, allGroups, staffList, allUsers,
                activeModule, reportDate, selectedBranchId, selectedCentreId, selectedGroupId,
                detailedCollectionRows, divisionManagers, context, masterRows, filterFromDate, filterToDate,
                rawCollectionRows, collectionSummaryRows, creditDebitReport, dailyOpsRows, disbursementRows
            )
        }
    }
}
