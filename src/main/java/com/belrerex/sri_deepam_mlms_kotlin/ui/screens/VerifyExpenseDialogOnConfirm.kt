/*
 * Runs when the verify dialog's confirm is pressed: it refuses a rejection with blank remarks,
 * then sends the status and trimmed remarks to the API inside a coroutine, writing the submitting
 * flag and error text into the given Compose states and passing a success message to onVerified.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseVerifyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.launch

internal class VerifyExpenseDialogOnConfirm(
    private val isApproval: Boolean,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val remarksState: androidx.compose.runtime.MutableState<String>,
    private val dialogErrorState: androidx.compose.runtime.MutableState<String?>,
    private val apiService: ApiService,
    private val expense: ExpenseResponse,
    private val onVerified: (String) -> Unit,
    private val isSubmittingState: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // A rejection must carry remarks before it is submitted
        if (!isApproval && getRemarks(remarksState).isBlank()) {
            setDialogError(dialogErrorState, "Remarks are required when rejecting an expense")
            // Returns before any coroutine starts, so no request is sent and the submitting flag
            // stays as it was.
            return
        }
        coroutineScope.launch {
            setIsSubmitting(isSubmittingState, true)
            setDialogError(dialogErrorState, null)
            try {
                val action = if (isApproval) "APPROVED" else "REJECTED"
                // Blank remarks trim to an empty string, which approvals may send.
                val request = ExpenseVerifyRequest(status = action, remarks = getRemarks(remarksState).trim())
                apiService.verifyExpense(expense.id, request)
                onVerified(if (isApproval) "Expense approved successfully" else "Expense rejected")
            } catch (e: Exception) {
                setDialogError(dialogErrorState, parseError(e))
            } finally {
                // Runs on success and failure alike, so the flag never stays true.
                setIsSubmitting(isSubmittingState, false)
            }
        }
    }
}
