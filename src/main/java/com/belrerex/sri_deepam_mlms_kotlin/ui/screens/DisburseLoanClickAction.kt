/*
 * Builds the click handler for disbursing a loan. When an external handler is given, it passes on
 * the current loan and dismisses. Otherwise it launches a coroutine that calls the API, using the
 * shared loading, error and success states as the screen's view of the attempt.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns a lambda, so nothing runs until it is clicked, and each click reads currentLoan.value
 * afresh.
 */
internal fun disburseLoanClickAction(
    onInitiateDisburse: ((LoanApplication) -> Unit)?,
    onDismiss: () -> Unit,
    scope: CoroutineScope,
    currentLoan: MutableState<LoanApplication>,
    apiService: ApiService,
    onRefresh: () -> Unit,
    isActionLoading: MutableState<Boolean>,
    actionErrorMessage: MutableState<String?>,
    actionSuccessMessage: MutableState<String?>
): () -> Unit = {
        if (onInitiateDisburse != null) {
            // This path never touches the loading or message states.
            onInitiateDisburse(currentLoan.value)
            onDismiss()
        } else {
            // No external handler given: disburse directly through the API
            scope.launch {
                // Earlier messages are cleared so only this attempt's outcome is shown.
                isActionLoading.value = true
                actionErrorMessage.value = null
                actionSuccessMessage.value = null
                try {
                    // A null requestedAmount stops the disbursement with an error; the application's
                    // fee is sent as collected.
                    val amt = currentLoan.value.requestedAmount ?: run {
                        actionErrorMessage.value = "Disbursement failed: requested amount is missing"
                        // Leaving the coroutine here still runs the finally block, so the loading
                        // flag is reset.
                        return@launch
                    }
                    val disburseRequest = LoanDisbursementRequest(
                        disbursedAmount = amt,
                        processingFeeCollected = currentLoan.value.processingFee
                    )
                    // If this throws, the success message, refresh and status change are all
                    // skipped.
                    apiService.disburseLoan(currentLoan.value.id, disburseRequest)
                    actionSuccessMessage.value = "Loan dispatched & disbursed successfully!"
                    onRefresh()
                    // The local copy is marked disbursed right away, without waiting for the
                    // refresh.
                    currentLoan.value = currentLoan.value.copy(status = "DISBURSED")
                } catch (e: Exception) {
                    actionErrorMessage.value = "Disbursement failed: ${parseError(e)}"
                } finally {
                    isActionLoading.value = false
                }
            }
        }
    }
