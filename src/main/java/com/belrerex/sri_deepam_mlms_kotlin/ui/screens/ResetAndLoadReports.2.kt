/*
 * Resets the report screen's filters and reloads every report from the API as a no-argument
 * callback. The constructor captures the coroutine scope, the API service, the filter state and
 * every state holder that loaded data is written into. invoke first clears the selection and dates
 * synchronously. It then launches loadData in the scope and hands it the same holders, so loadData
 * reads the fresh filters and fills the result lists.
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
 * divisionManagers and context are plain values fixed at construction. Every other input to
 * loadData is a state holder that it can read or write.
 */
class ResetAndLoadReports(
    private val scope: CoroutineScope,
    private val selectedBranchId: MutableState<Long?>,
    private val reportDate: MutableState<String>,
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
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
    private val detailedCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val divisionManagers: List<User>,
    private val context: Context,
    private val masterRows: MutableState<List<MasterReportRow>>,
    private val rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>
) : () -> Unit {
    // Clears the branch, centre and group filters, resets all dates to today and reloads the reports
    override fun invoke() {
        // The branch, centre and group are all cleared here before loadData reads them.
        setSelectedBranchId(selectedBranchId, null)
        selectedCentreId.value = null
        selectedGroupId.value = null
        // A single call to getTodayIso feeds all three dates, so the report, from and to dates
        // always match, even if the clock passes midnight between the setters.
        val t = getTodayIso(); setReportDate(reportDate, t); setFilterFromDate(filterFromDate, t); setFilterToDate(filterToDate, t)
    // invoke returns as soon as the coroutine is launched. Each call starts a new coroutine, and
    // nothing here cancels a load still running from an earlier call.
    scope.launch {
            // The argument order must match loadData's parameters. Neighbours such as the three
            // date strings and the three selection ids share a type, so swapping two of them would
            // still compile.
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
                disbursementRows
            )
        }
    }
}
