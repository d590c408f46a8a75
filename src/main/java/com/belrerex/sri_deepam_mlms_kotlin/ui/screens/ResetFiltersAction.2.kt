/*
 * Returns every filter state to its default for the active report module when invoked. Search text
 * and all id selections are emptied, both statuses go back to "ALL", and the report date becomes
 * todayIso. The period and the from/to dates depend on the module, so the same reset gives
 * different defaults on different report screens.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ResetFiltersAction(
    private val activeModule: ReportModule,
    private val todayIso: String,
    private val localMemberSearchDelegate: MutableState<String>,
    private val localDivisionIdDelegate: MutableState<Int?>,
    private val localBranchIdDelegate: MutableState<Long?>,
    private val localCentreIdDelegate: MutableState<Long?>,
    private val localGroupIdDelegate: MutableState<Long?>,
    private val localStaffIdDelegate: MutableState<Long?>,
    private val localPeriodDelegate: MutableState<String>,
    private val localStatusDelegate: MutableState<String>,
    private val localMasterLoanStatusDelegate: MutableState<String>,
    private val localFromDateDelegate: MutableState<String?>,
    private val localToDateDelegate: MutableState<String?>,
    private val localReportDateDelegate: MutableState<String>,
    private val localDisbursementFromDateDelegate: MutableState<String?>,
    private val localLoanEndDateDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        localMemberSearchDelegate.value = ""
        localDivisionIdDelegate.value = null
        localBranchIdDelegate.value = null
        localCentreIdDelegate.value = null
        localGroupIdDelegate.value = null
        localStaffIdDelegate.value = null
        // CREDIT_DEBIT starts on the "today" period, and every other module gets an empty period.
        localPeriodDelegate.value = if (activeModule == ReportModule.CREDIT_DEBIT) "today" else ""
        localStatusDelegate.value = "ALL"
        localMasterLoanStatusDelegate.value = "ALL"
        // Only CREDIT_DEBIT and COLLECTION get a one-day range. For COLLECTION, from and to both
        // become todayIso, which passes ApplyFiltersAction's check because equal dates are
        // allowed. Other modules leave both dates null, which gives an open range.
        val defaultDate = if (activeModule == ReportModule.CREDIT_DEBIT || activeModule == ReportModule.COLLECTION) {
            todayIso
        } else {
            null
        }
        localFromDateDelegate.value = defaultDate
        localToDateDelegate.value = defaultDate
        localReportDateDelegate.value = todayIso
        localDisbursementFromDateDelegate.value = null
        localLoanEndDateDelegate.value = null
    }
}
