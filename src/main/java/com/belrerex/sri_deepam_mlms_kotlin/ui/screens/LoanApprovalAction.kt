/*
 * Approves the loan held in currentLoan when invoked as a no-argument callback. If an undo-capable
 * handler was given, the loan goes to that handler and the dialog is closed. Otherwise the
 * approval endpoint is called in a coroutine. That direct path reports its progress and outcome
 * through three shared MutableState holders (a loading flag, an error message and a success
 * message) that a screen can observe.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApprovalRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoanApprovalAction(
    private val onApproveWithUndo: ((LoanApplication) -> Unit)?,
    private val onDismiss: () -> Unit,
    private val scope: CoroutineScope,
    private val currentLoan: MutableState<LoanApplication>,
    private val apiService: ApiService,
    private val onRefresh: () -> Unit,
    private val isActionLoading: MutableState<Boolean>,
    private val actionErrorMessage: MutableState<String?>,
    private val actionSuccessMessage: MutableState<String?>
) : Function0<Unit> {
  override operator fun invoke() {
    val undoCallback = onApproveWithUndo
    // Hand off to the undo flow when available; otherwise approve directly.
    if (undoCallback != null) {
      // The undo handler receives the loan as it is at this moment; no network call or local state
      // change happens on this path.
      undoCallback.invoke(currentLoan.value)
      onDismiss()
    } else {
      scope.launch(
        block = {
          val requestedAmount = currentLoan.value.requestedAmount
          val loanProductId = currentLoan.value.loanProductId
          if (requestedAmount == null || loanProductId == null) {
            // This check runs before the loading flag is set, so no loading state shows for a
            // missing field. Clearing the success message leaves only this error visible.
            actionSuccessMessage.value = null
            actionErrorMessage.value = "Approve failed: requested amount or loan product is missing"
            return@launch
          }
          isActionLoading.value = true
          actionErrorMessage.value = null
          actionSuccessMessage.value = null
          try {
            // The request carries the application's own requested amount and product id,
            // both checked as present above.
            apiService.approveLoanApplication(id = currentLoan.value.id, request = LoanApprovalRequest(action = "APPROVE", approvedAmount = requestedAmount, loanProductId = loanProductId, remarks = "Approved via Android App"))
            actionSuccessMessage.value = "Loan application approved successfully!"
            onRefresh()
            // The local copy is marked APPROVED only after the request returns without throwing,
            // so a failed call leaves the status as it was.
            currentLoan.value = currentLoan.value.copy(status = "APPROVED")
          } catch (e: Exception) {
            actionErrorMessage.value = "Approve failed: " + parseError(e)
          } finally {
            // The flag is reset on success and failure alike.
            isActionLoading.value = false
          }
        }
      )
    }
  }
}
