/*
 * Rejects the loan in currentLoan by sending a REJECT request from a coroutine. Progress and
 * result go to a shared loading flag and to error and success message states. Both messages are
 * cleared before the call, so afterwards only the outcome of this attempt is shown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApprovalRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RejectLoanAction(
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val onRefresh: () -> Unit,
    private val isActionLoading: MutableState<Boolean>,
    private val actionErrorMessage: MutableState<String?>,
    private val actionSuccessMessage: MutableState<String?>,
    private val currentLoan: MutableState<LoanApplication>
) : Function0<Unit> {
  override operator fun invoke() {
    scope.launch(
      block = {
        isActionLoading.value = true
        actionErrorMessage.value = null
        actionSuccessMessage.value = null
        try {
          // Rejection goes through the approval endpoint with a zero amount.
          apiService.approveLoanApplication(id = currentLoan.value.id, request = LoanApprovalRequest(action = "REJECT", approvedAmount = 0.0, loanProductId = currentLoan.value.loanProductId ?: 1, remarks = "Rejected via Android App"))
          actionSuccessMessage.value = "Loan application rejected successfully."
          onRefresh()
          // The status is set locally after onRefresh has been called and only when the request
          // did not throw.
          currentLoan.value = currentLoan.value.copy(status = "REJECTED")
        } catch (e: Exception) {
          actionErrorMessage.value = "Reject failed: " + parseError(e)
        } finally {
          // The flag is cleared whether the request succeeded or failed.
          isActionLoading.value = false
        }
      }
    )
  }
}
