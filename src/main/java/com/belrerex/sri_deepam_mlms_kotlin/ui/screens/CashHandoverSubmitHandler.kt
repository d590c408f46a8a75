/*
 * Submits a cash handover for the logged-in staff member and then refreshes the screen. It checks
 * the staff profile and the total, builds a request from the denomination rows that have a
 * positive quantity, and sends it on the given coroutine scope. It then resets the form and
 * reloads data through refreshData. The class is itself a (Double, List<DenomRowItem>, String) ->
 * Unit, so it can be handed to UI code as a plain submit callback. It shares the screen's
 * MutableState holders: it writes the error, success, submitting and form states and passes the
 * rest on to refreshData.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Collection
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenominationBreakdown
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every state holder is owned by the calling screen, and this handler only reads or writes them
 * through the set helpers and refreshData.
 */
internal class CashHandoverSubmitHandler(
    private val ownStaff: Staff?,
    private val scope: CoroutineScope,
    private val errorMessageState: MutableState<String?>,
    private val isSubmittingHandoverState: MutableState<Boolean>,
    private val apiService: ApiService,
    private val successMessageState: MutableState<String?>,
    private val handoverRemarksState: MutableState<String>,
    private val denominationRowsState: MutableState<List<DenomRowItem>>,
    private val isLoadingState: MutableState<Boolean>,
    private val userBranchId: Int?,
    private val sessionManager: SessionManager,
    private val isFieldManager: Boolean,
    private val staffState: MutableState<List<Staff>>,
    private val branchesState: MutableState<List<Branch>>,
    private val appliedCentreIdState: MutableState<Int?>,
    private val tempCentreIdState: MutableState<Int?>,
    private val groupsState: MutableState<List<Group>>,
    private val appliedBranchIdState: MutableState<Int?>,
    private val centresState: MutableState<List<Centre>>,
    private val allMembersState: MutableState<List<Member>>,
    private val collectionsState: MutableState<List<Collection>>,
    private val appliedFromDateState: MutableState<String>,
    private val appliedToDateState: MutableState<String>,
    private val appliedGroupIdState: MutableState<Int?>,
    private val appliedStaffIdState: MutableState<Int?>,
    private val targetsState: MutableState<List<CollectionTarget>>,
    private val handoverHistoryState: MutableState<List<CashHandoverResponse>>,
    private val pendingCashHandoversState: MutableState<List<CashHandoverResponse>>,
) : (Double, List<DenomRowItem>, String) -> Unit {
    // Both checks run before any coroutine starts, so a rejected call shows an error without ever
    // setting the submitting flag.
    override fun invoke(totalAmount: Double, rows: List<DenomRowItem>, remarks: String) {
        // The id is widened to Long for the request, and staffId is null when there is no own
        // staff profile.
        val staffId = ownStaff?.id?.toLong()
        if (staffId == null) {
            setErrorMessage(errorMessageState, "No staff profile found for logged-in user.")
            return
        }
        // The total comes from the caller and is not recomputed from rows here, so a zero or
        // negative total is rejected even if some rows have quantities.
        if (totalAmount <= 0.0) {
            setErrorMessage(errorMessageState, "Please enter valid quantities for denomination breakdown.")
            return
        }

        setIsSubmittingHandover(isSubmittingHandoverState, true)
        scope.launch {
            try {
                // A row is kept only if its quantity text parses to an int above zero. For example
                // "3" is kept, while "0", "" or "abc" are dropped, so the breakdown can be shorter
                // than the form.
                val denominationBreakdown = rows
                    .filter { (it.quantity.toIntOrNull() ?: 0) > 0 }
                    .map {
                        DenominationBreakdown(
                            denominationLabel = "₹${it.denomination}",
                            quantity = it.quantity.toIntOrNull() ?: 0,
                            amount = denominationSubtotal(it),
                        )
                    }

                // Blank remarks, including whitespace-only text, are sent as null rather than as
                // an empty string.
                val request = CashHandoverRequest(
                    staffId = staffId,
                    amount = totalAmount,
                    remarks = remarks.ifBlank { null },
                    breakdown = denominationBreakdown,
                )

                // If this call throws, the success message, form reset and refresh are all skipped
                // and control goes to the catch block.
                apiService.submitCashHandover(request)
                // toInt truncates the amount for display, so 1500.75 is shown as ₹1500.
                setSuccessMessage(
                    successMessageState,
                    "Cash handover of ₹${totalAmount.toInt()} submitted successfully!",
                )
                setHandoverRemarks(handoverRemarksState, "")
                // The form is reset to a single row for denomination 500 with quantity "0",
                // stamped with the current time.
                setDenominationRows(
                    denominationRowsState,
                    listOf(DenomRowItem(System.currentTimeMillis(), "500", "0")),
                )

                // This runs inside the same try block, so an exception thrown by refreshData
                // itself is reported with the submit-failure message even though the submission
                // already went through.
                refreshData(
                    scope = scope,
                    isLoading = isLoadingState,
                    errorMessage = errorMessageState,
                    apiService = apiService,
                    userBranchId = userBranchId,
                    sessionManager = sessionManager,
                    ownStaff = ownStaff,
                    isFieldManager = isFieldManager,
                    staff = staffState,
                    branches = branchesState,
                    appliedCentreId = appliedCentreIdState,
                    tempCentreId = tempCentreIdState,
                    groups = groupsState,
                    appliedBranchId = appliedBranchIdState,
                    centres = centresState,
                    allMembers = allMembersState,
                    collections = collectionsState,
                    appliedFromDate = appliedFromDateState,
                    appliedToDate = appliedToDateState,
                    appliedGroupId = appliedGroupIdState,
                    appliedStaffId = appliedStaffIdState,
                    targets = targetsState,
                    handoverHistory = handoverHistoryState,
                    pendingCashHandovers = pendingCashHandoversState,
                    true,
                )
            } catch (e: Exception) {
                // parseError turns the caught exception into the text shown after the fixed
                // prefix.
                setErrorMessage(errorMessageState, "Failed to submit cash handover: ${parseError(e)}")
            } finally {
                // The submitting flag is cleared in finally, so it is reset both after success and
                // after any caught failure.
                setIsSubmittingHandover(isSubmittingHandoverState, false)
            }
        }
    }
}
