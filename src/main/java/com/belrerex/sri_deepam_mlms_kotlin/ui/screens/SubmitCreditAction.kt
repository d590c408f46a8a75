/*
 * Validates the credit dialog's inputs, then records a disbursement credit in a coroutine and
 * reports the outcome through shared Compose state. Each failed check writes dialogError and
 * returns before any network call. Success closes the dialog, sets a message and reloads the
 * ledger; an exception shows the parsed error instead.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitCreditAction(
    private val scope: CoroutineScope,
    private val selectedLoan: MutableState<Loan?>,
    private val dialogError: MutableState<String?>,
    private val creditAmountText: MutableState<String>,
    private val creditPurposeText: MutableState<String>,
    private val isSubmitting: MutableState<Boolean>,
    private val apiService: ApiService,
    private val creditRemarksText: MutableState<String>,
    private val showRecordCreditDialog: MutableState<Boolean>,
    private val successMessage: MutableState<String?>,
    private val isLoadingCredit: MutableState<Boolean>,
    private val selectedBranchForLedger: MutableState<Branch?>,
    private val creditSearchText: MutableState<String>,
    private val creditEntries: MutableState<List<DisbursementCreditResponse>>
) : () -> Unit {
    override fun invoke() {
        // The return inside run exits invoke itself, so no further checks run.
        val loan = selectedLoan.value ?: run {
            dialogError.value = "Please select a disbursed member"
            return
        }
        // A loan with no member id gets the same message as no selection.
        if (loan.memberId == null) {
            dialogError.value = "Please select a disbursed member"
            return
        }
        // Text such as "12a" or an empty field gives null; "0" or "-5" parse but fail the > 0
        // check.
        val amount = creditAmountText.value.toDoubleOrNull()
        if (amount == null || amount <= 0) {
            dialogError.value = "Please enter a valid amount greater than 0"
            return
        }
        if (creditPurposeText.value.isBlank()) {
            dialogError.value = "Please enter purpose"
            return
        }
        // Set before launch so the spinner appears at once; clearing dialogError removes the
        // previous attempt's message.
        isSubmitting.value = true
        dialogError.value = null
        scope.launch {
            try {
                // Purpose is trimmed and blank remarks become null.
                apiService.recordDisbursementCredit(
                    DisbursementCreditRequest(
                        memberId = loan.memberId.toLong(),
                        amount = amount,
                        purpose = creditPurposeText.value.trim(),
                        remarks = creditRemarksText.value.takeIf { it.isNotBlank() },
                        loanId = loan.id.toLong()
                    )
                )
                // These steps run only if the request returned without throwing.
                showRecordCreditDialog.value = false
                successMessage.value = "Disbursement credit recorded successfully!"
                loadCredits(scope, isLoadingCredit, apiService, selectedBranchForLedger, creditSearchText, creditEntries)
            } catch (e: Exception) {
                dialogError.value = "Failed to record credit: ${parseError(e)}"
            } finally {
                // Runs on success and failure alike, so the label always returns.
                isSubmitting.value = false
            }
        }
    }
}
