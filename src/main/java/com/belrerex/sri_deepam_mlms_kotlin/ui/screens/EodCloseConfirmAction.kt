/*
 * Submits the end-of-day closure for a branch and date when called as a no-argument callback, then
 * reloads the screen's data. It reads the selected branch, date and remarks from Compose state it
 * shares with the screen. A submitting flag is held true for the whole request. The confirmation
 * dialog closes only after the API call succeeds, and loadEodData then refreshes the branches and
 * summary in the same holders.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodApplyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EodCloseConfirmAction(
    private val userBranchId: Long?,
    private val scope: CoroutineScope,
    private val selectedBranchIdState: MutableState<Long?>,
    private val apiService: ApiService,
    private val context: Context,
    private val isSubmittingCloseState: MutableState<Boolean>,
    private val selectedDateState: MutableState<String>,
    private val closeRemarksState: MutableState<String>,
    private val showCloseConfirmDialogState: MutableState<Boolean>,
    private val isLoadingState: MutableState<Boolean>,
    private val errorMessageState: MutableState<String>,
    private val branchesState: MutableState<List<Branch>>,
    private val summaryState: MutableState<EodSummaryResponse?>,
) : Function0<Unit> {
    override fun invoke() {
        var bId = selectedBranchIdState.value
        // Falls back to the user's own branch when none is selected
        if (bId == null) {
            bId = userBranchId
        }
        // If both the selection and userBranchId are null, nothing happens: no request is sent and
        // no toast is shown.
        if (bId != null) {
            scope.launch {
                // Set before the coroutine's first suspension, and cleared in finally on both
                // success and failure.
                isSubmittingCloseState.value = true
                try {
                    val remarks = closeRemarksState.value
                    // Blank remarks are sent as null, so "   " becomes null, while " ok " is sent
                    // unchanged.
                    apiService.applyEod(
                        EodApplyRequest(bId, selectedDateState.value, remarks = if (remarks.isBlank()) null else remarks)
                    )
                    // On failure this line is skipped, so the dialog stays open and the user can
                    // try again.
                    showCloseConfirmDialogState.value = false
                    Toast.makeText(context, "EOD closure completed successfully!", Toast.LENGTH_SHORT).show()
                    // The reload is inside the try, so the submitting flag stays set until it
                    // ends, and a reload error also produces the error toast.
                    loadEodData(
                        apiService, userBranchId, isLoadingState, errorMessageState, branchesState,
                        selectedBranchIdState, selectedDateState, summaryState
                    )
                } catch (e: Exception) {
                    // parseError turns the exception into the message shown in a long toast.
                    Toast.makeText(context, parseError(e), Toast.LENGTH_LONG).show()
                } finally {
                    isSubmittingCloseState.value = false
                }
            }
        }
    }
}
