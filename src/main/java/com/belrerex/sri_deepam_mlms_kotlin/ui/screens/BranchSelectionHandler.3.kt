/*
 * Acts as a (Long?) -> Unit callback for picking a branch. It writes the chosen id into Compose
 * MutableState shared with the screen that built it, drops the centre and group choices, and then
 * starts a coroutine on the given scope that calls loadData. Every state holder from the
 * constructor is passed on unchanged. loadData can therefore read the new selection, and anything
 * it writes to those holders shows up in the same state the screen observes. The three selection
 * writes must happen before the launch.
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

// ── Branch selection handler: clears centre and group, then reloads the data ──
private class BranchSelectionHandler(
    private val scope: CoroutineScope,
    private val selectedBranchId: MutableState<Long?>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>,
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
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String>,
    private val rawCollectionRows: MutableState<List<DailyDetailedCollectionReportRow>>,
    private val collectionSummaryRows: MutableState<List<CentreCollectionSummaryRow>>,
    private val creditDebitReport: MutableState<CreditDebitReportResponse?>,
    private val dailyOpsRows: MutableState<List<DailyOperationsReportRow>>,
    private val disbursementRows: MutableState<List<LoanDisbursementReportRow>>
) : (Long?) -> Unit {
    // A null id is stored as it is. Centre and group are cleared and a reload starts for null just
    // as for a real branch id.
    override fun invoke(it: Long?) {
        // This is set before the coroutine starts, so loadData reads the new branch from
        // selectedBranchId and not the previous one.
        selectedBranchId.value = it
        // Centre and group ids chosen under the previous branch are cleared so the reload runs
        // with no centre or group selected.
        selectedCentreId.value = null
        selectedGroupId.value = null
        // launch returns at once, so invoke does not wait for the load. Picking branches quickly
        // starts separate loadData coroutines that run independently of each other.
        scope.launch {
            // The arguments are positional, so their order must match loadData's parameter list.
            // The three MutableState<Long?> selection ids share one type, as do reportDate,
            // errorMessage and the two filter dates. Swapping any of them would still compile.
            loadData(
                isLoading, errorMessage, apiService, branches, centres, allGroups,
                staffList, allUsers, activeModule, reportDate,
                selectedBranchId, selectedCentreId, selectedGroupId,
                detailedCollectionRows, divisionManagers, context,
                masterRows, filterFromDate, filterToDate,
                rawCollectionRows, collectionSummaryRows,
                creditDebitReport, dailyOpsRows, disbursementRows
            )
        }
    }
}
