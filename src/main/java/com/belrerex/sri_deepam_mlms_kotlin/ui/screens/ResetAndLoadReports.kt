/*
 * A no-argument callable that puts the report screen's filters back to their defaults and then
 * starts a reload. It holds the screen's shared Compose state holders, not copies of their values,
 * so anything reading those holders sees what it writes. All filter writes happen synchronously
 * before the coroutine is launched, so loadData starts from the cleared branch and today's date
 * range. The reload runs in the supplied scope, so cancelling that scope cancels it.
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
 * Apart from scope, every parameter is a state holder or dependency that is forwarded to loadData.
 * The one exception is selectedPeriod, which is only written here. selectedBranchId,
 * filterFromDate and filterToDate are both written by invoke and forwarded.
 */
internal class ResetAndLoadReports(
    private val scope: CoroutineScope,
    private val selectedBranchId: MutableState<Long?>,
    private val selectedPeriod: MutableState<String>,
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
) : Function0<Unit> {
   // Clears the branch filter, resets the period to today and reloads the reports
   override operator fun invoke() {
      this.selectedBranchId.value = null;
      this.selectedPeriod.value = "today";
      // The date is read once and used for both bounds, so from and to are always equal. Calling
      // getTodayIso twice could give different days if the call ran across midnight.
      val today: String = getTodayIso();
      this.filterFromDate.value = today;
      this.filterToDate.value = today;
      // invoke returns as soon as the coroutine is launched and does not wait for the load. Each
      // call launches its own separate load.
      this.scope.launch {
         // The arguments are positional, so their order must match loadData's parameter list. The
         // holders themselves are passed, so loadData reads their values when it runs, not when
         // invoke was called.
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
         );
      }
   }
}
