/*
 * Acts as a no-argument callback that starts undoing the pending recommended application. The
 * constructor captures the shared Compose state holders, the coroutine scope and the network
 * service. On each call, invoke reads the current application from the undo-recommend state and,
 * only if one is present, passes it to triggerUndoRecommend together with all of the captured
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LoanUndoRecommendAction(private val undoRecommendLoan: MutableState<LoanApplication?>, private val scope: CoroutineScope, private val undoTimerJob: MutableState<Job?>, private val isUndoingRecommend: MutableState<Boolean>, private val apiService: ApiService, private val isLoadingActiveLoans: MutableState<Boolean>, private val activeLoansList: MutableState<List<Loan>>, private val isLoadingApplications: MutableState<Boolean>, private val isBranchManager: Boolean, private val userBranchId: Int?, private val loanApplications: MutableState<List<LoanApplication>>, private val errorMessage: MutableState<String?>, private val isLoadingClosedLoans: MutableState<Boolean>, private val closedLoansList: MutableState<List<Loan>>, private val centresList: MutableState<List<Centre>>) : () -> Unit {

    override operator fun invoke() {

        // If currentUndoRecommendLoan yields null, invoke does nothing, so a tap with no pending
        // application makes no call. The non-null value read here is passed as the last argument
        // to triggerUndoRecommend.
        currentUndoRecommendLoan(undoRecommendLoan)?.let { loan ->

            triggerUndoRecommend(scope, undoTimerJob, isUndoingRecommend, apiService, undoRecommendLoan, 

                                 isLoadingActiveLoans, activeLoansList, isLoadingApplications, isBranchManager, 

                                 userBranchId, loanApplications, errorMessage, isLoadingClosedLoans, closedLoansList,

                                 centresList, loan)

        }

    }

}
