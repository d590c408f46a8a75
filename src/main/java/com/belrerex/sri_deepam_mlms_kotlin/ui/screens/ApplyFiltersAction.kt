/*
 * Gathers the pending report filters, which the caller keeps in Compose MutableState objects, and
 * applies them when called as a no-argument function. It first checks that the from and to dates
 * form a valid range. If they do, it builds one ReportFilterState and passes it to onApply. This
 * class only reads the states, so the values it reports are whatever the selection handlers last
 * wrote.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class ApplyFiltersAction(
    private val context: Context,
    private val onApply: (ReportFilterState) -> Unit,
    private val localFromDateDelegate: MutableState<String?>,
    private val localToDateDelegate: MutableState<String?>,
    private val localBranchIdDelegate: MutableState<Long?>,
    private val localDivisionIdDelegate: MutableState<Int?>,
    private val localCentreIdDelegate: MutableState<Long?>,
    private val localGroupIdDelegate: MutableState<Long?>,
    private val localStaffIdDelegate: MutableState<Long?>,
    private val localPeriodDelegate: MutableState<String>,
    private val localStatusDelegate: MutableState<String>,
    private val localMasterLoanStatusDelegate: MutableState<String>,
    private val localReportDateDelegate: MutableState<String>,
    private val localDisbursementFromDateDelegate: MutableState<String?>,
    private val localLoanEndDateDelegate: MutableState<String?>,
    private val localMemberSearchDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val fromDate = localFromDateDelegate.value
        val toDate = localToDateDelegate.value
        // The dates are compared as strings, and for zero-padded year-first text that order
        // matches calendar order. If either date is null the check is skipped, so an open-ended
        // range is accepted. Equal dates also pass, because the test is strictly greater-than.
        if (fromDate != null && toDate != null && fromDate > toDate) {
            Toast.makeText(context, "From date must be on or before To date", Toast.LENGTH_SHORT).show()
            // Returning here means onApply is never called, and the filters stay unapplied until
            // the user fixes the range.
            return
        }

        // Every value is read from its state at call time, so the result is a snapshot of the
        // current selections.
        onApply(
            ReportFilterState(
                branchId            = localBranchIdDelegate.value,
                divisionId          = localDivisionIdDelegate.value,
                centreId            = localCentreIdDelegate.value,
                groupId             = localGroupIdDelegate.value,
                staffId             = localStaffIdDelegate.value,
                period              = localPeriodDelegate.value,
                status              = localStatusDelegate.value,
                masterLoanStatus    = localMasterLoanStatusDelegate.value,
                fromDate            = localFromDateDelegate.value,
                toDate              = localToDateDelegate.value,
                reportDate          = localReportDateDelegate.value,
                disbursementFromDate = localDisbursementFromDateDelegate.value,
                loanEndDate         = localLoanEndDateDelegate.value,
                memberSearch        = localMemberSearchDelegate.value
            )
        )
    }
}
