/*
 * Renders one row of a lazy list of submitted loan applications, chosen by index. For the
 * application at that position, it picks an action label based on the user role. It then builds an
 * action callback that carries the shared screen state, the scope, the network service and both
 * undo timers. It also builds a remembered details callback. All four values are handed to
 * SubmittedApplicationCard. The constructor holds state holders shared with the rest of the
 * screen, so each row works on the same list, error and undo state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class SubmittedApplicationItem(private val items: List<LoanApplication>, private val userRole: String, private val selectedApplicationForDetails: MutableState<LoanApplication?>, private val scope: CoroutineScope, private val apiService: ApiService, private val isLoadingActiveLoans: MutableState<Boolean>, private val activeLoansList: MutableState<List<Loan>>, private val isLoadingApplications: MutableState<Boolean>, private val isBranchManager: Boolean, private val userBranchId: Int?, private val loanApplications: MutableState<List<LoanApplication>>, private val errorMessage: MutableState<String?>, private val isLoadingClosedLoans: MutableState<Boolean>, private val closedLoansList: MutableState<List<Loan>>, private val centresList: MutableState<List<Centre>>, private val undoRecommendLoan: MutableState<LoanApplication?>, private val undoSecondsLeft: MutableState<Int>, private val undoTimerJob: MutableState<Job?>, private val undoApproveLoan: MutableState<LoanApplication?>, private val undoApproveSecondsLeft: MutableState<Int>, private val undoApproveTimerJob: MutableState<Job?>) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {

        // The index must fall within items, so the lazy list must be sized from this same list; an
        // index past the end throws IndexOutOfBoundsException.
        val app = items[index]

        // Role matching is exact and case-sensitive. For example, BRANCH_MANAGER gives Recommend,
        // while any unlisted role, including a lowercase spelling, falls back to Review.
        val actionLabel = when (userRole) {
    
            "DIVISION_MANAGER", "SUPER_ADMIN" -> "Approve"
    
            "BRANCH_MANAGER" -> "Recommend"

            else -> "Review"

        }

        // Unlike the details callback, this one is built anew on every recomposition. It receives
        // the role and both undo groups, recommend and approve, each with its loan, seconds and
        // timer job.
        val onAction = LoanActionClick(userRole, app, scope, apiService, isLoadingActiveLoans, activeLoansList, 

                                       isLoadingApplications, isBranchManager, userBranchId, loanApplications, 

                                       errorMessage, isLoadingClosedLoans, closedLoansList, centresList, 

                                       undoRecommendLoan, undoSecondsLeft, undoTimerJob, undoApproveLoan, 

                                       undoApproveSecondsLeft, undoApproveTimerJob, selectedApplicationForDetails)

        // The remember call is keyed on the details state holder and the application, so the same
        // LoanDetailsClick instance is reused until the row shows a different application.
        val onDetailsClick = remember(selectedApplicationForDetails, app) {

            LoanDetailsClick(app, selectedApplicationForDetails)

        }

        SubmittedApplicationCard(app, actionLabel, onAction, onDetailsClick)

    }

}
