/*
 * Packages the report screen's filter, data and status state holders, the API service, context and
 * coroutine scope into a no-argument callback that resets every report filter and then reloads. On
 * each call it sets the division, branch, centre, group and staff selections to null, sets both
 * status filters to "ALL" and clears the date range. It then launches loadData in the supplied
 * scope, handing it the same MutableState objects rather than copies of their values.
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
 * The constructor keeps references to MutableState objects, not snapshots of their values, so a
 * reset made here is visible to everything else holding the same state, and loadData sees whatever
 * those states hold when it reads them.
 */
private class ResetReportFilters(
    private val scope: CoroutineScope,
    private val selectedDivisionId: MutableState<Int?>,
    private val selectedBranchId: MutableState<Long?>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
    private val selectedStaffId: MutableState<Long?>,
    private val masterLoanStatus: MutableState<String>,
    private val selectedStatus: MutableState<String>,
    private val filterFromDate: MutableState<String?>,
    private val filterToDate: MutableState<String?>,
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
        // Clear every filter, then reload the report data
        setSelectedDivisionId(selectedDivisionId, null)
        setSelectedBranchId(selectedBranchId, null)
        setSelectedCentreId(selectedCentreId, null)
        setSelectedGroupId(selectedGroupId, null)
        setSelectedStaffId(selectedStaffId, null)
        // Both status filters fall back to the string "ALL" rather than null, because their states
        // hold non-nullable Strings.
        setMasterLoanStatus(masterLoanStatus, "ALL")
        setSelectedStatus(selectedStatus, "ALL")
        setFilterFromDate(filterFromDate, null)
        setFilterToDate(filterToDate, null)
        // The launch comes after all nine resets, so the branch, centre, group and date states
        // passed below have already been through their resets; invoke itself returns without
        // waiting for the load.
        scope.launch {
            // Division, staff and both status states are not passed here, so among the filters
            // this call receives only the branch, centre and group selections and the date range.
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
