/*
 * Wraps an undo-approve action as a no-argument callback. It captures the coroutine scope, the API
 * service and every screen state holder it needs. On invoke it forwards them, together with the
 * pending application, to triggerUndoApprove. The application is read from undoApproveLoan when
 * the callback runs, not when the object is built, so one instance stays valid as that state
 * changes.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Keeps references to the MutableState holders rather than their values, so writes made during the
 * undo reach the same holders the screen reads. isBranchManager and userBranchId are plain values
 * fixed at construction.
 */
internal class UndoApproveClick(
                    private val undoApproveLoan: MutableState<LoanApplication?>,
                    private val scope: CoroutineScope,
                    private val undoApproveTimerJob: MutableState<Job?>,
                    private val isUndoingApprove: MutableState<Boolean>,
                    private val apiService: ApiService,
                    private val isLoadingActiveLoans: MutableState<Boolean>,
                    private val activeLoansList: MutableState<List<Loan>>,
                    private val isLoadingApplications: MutableState<Boolean>,
                    private val isBranchManager: Boolean,
                    private val userBranchId: Int?,
                    private val loanApplications: MutableState<List<LoanApplication>>,
                    private val errorMessage: MutableState<String?>,
                    private val isLoadingClosedLoans: MutableState<Boolean>,
                    private val closedLoansList: MutableState<List<Loan>>,
                    private val centresList: MutableState<List<Centre>>
                ) : Function0<Unit> {
    override fun invoke() {
        // When undoApproveLoan is null the click does nothing. Otherwise its non-null snapshot is
        // passed as loan, and undoApproveLoan itself is also passed, so the callee receives both
        // the value and its holder.
        undoApproveLoan.value?.let { loan ->
                                triggerUndoApprove(
                                    scope = scope,
                                    undoApproveTimerJob = undoApproveTimerJob,
                                    isUndoingApprove = isUndoingApprove,
                                    apiService = apiService,
                                    undoApproveLoan = undoApproveLoan,
                                    isLoadingActiveLoans = isLoadingActiveLoans,
                                    activeLoansList = activeLoansList,
                                    isLoadingApplications = isLoadingApplications,
                                    isBranchManager = isBranchManager,
                                    userBranchId = userBranchId,
                                    loanApplications = loanApplications,
                                    errorMessage = errorMessage,
                                    isLoadingClosedLoans = isLoadingClosedLoans,
                                    closedLoansList = closedLoansList,
                                    centresList = centresList,
                                    loan = loan
                                )
                            }
    }
}
