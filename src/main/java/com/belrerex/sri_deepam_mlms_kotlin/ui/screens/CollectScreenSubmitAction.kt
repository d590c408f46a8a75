/*
 * Sends one centre's collection action to the server, then reloads the screen data. A field
 * manager submits a batch of new cash collection requests built from the centre's pending targets.
 * Any other user bulk-verifies the centre's already submitted collections by their collection ids.
 * On success the confirmation target is cleared and refreshData is called with the full set of
 * screen state holders; any exception becomes an error message, and isProcessing is cleared in
 * every case.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Collection
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionBatchRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionBulkVerificationRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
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
 * Most parameters are state holders passed straight through to refreshData; exactTotalAmount is
 * used only inside the success messages.
 */
private fun submitCollections(
    isFieldManager: Boolean,
    pendingTargets: List<CollectionTarget>,
    breakdownList: List<DenominationBreakdown>,
    apiService: ApiService,
    centre: Centre,
    exactTotalAmount: Long,
    submittedTargets: List<CollectionTarget>,
    successMessage: MutableState<String>,
    centreToConfirmPaid: MutableState<Centre?>,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    userBranchId: Int?,
    sessionManager: SessionManager?,
    ownStaff: Staff?,
    staff: MutableState<List<Staff>>,
    branches: MutableState<List<Branch>>,
    appliedCentreId: MutableState<Int?>,
    tempCentreId: MutableState<Int?>,
    groups: MutableState<List<Group>>,
    appliedBranchId: MutableState<Int?>,
    centres: MutableState<List<Centre>>,
    allMembers: MutableState<List<Member>>,
    collections: MutableState<List<Collection>>,
    appliedFromDate: MutableState<String>,
    appliedToDate: MutableState<String>,
    appliedGroupId: MutableState<Int?>,
    appliedStaffId: MutableState<Int?>,
    targets: MutableState<List<CollectionTarget>>,
    handoverHistory: MutableState<List<CashHandoverResponse>>,
    pendingCashHandovers: MutableState<List<CashHandoverResponse>>,
    isProcessing: MutableState<Boolean>
) {
    // The work runs in a coroutine on the given scope, so the function returns before the network
    // calls finish.
    scope.launch {
        try {
            // Each request's amount falls back from targetAmount to dueAmount to 500.0, and a
            // missing memberId is sent as 0. The receipt suffix is the current time in
            // milliseconds modulo 1000, so it lies in 0..999.
            if (isFieldManager) {
                // Submit the centre's collections as one batch.
                // Only the first request carries the denomination breakdown.
                val requests = pendingTargets.mapIndexed { idx, target ->
                    CollectionRequest(
                        memberId = target.memberId ?: 0,
                        amount = target.targetAmount ?: target.dueAmount ?: 500.0,
                        collectionType = "WEEKLY",
                        paymentMode = "CASH",
                        remarks = "Centre collection · ${centre.name}",
                        receiptNo = "RCP-CTR-${target.memberId ?: 0}-${System.currentTimeMillis() % 1000}",
                        installmentId = target.installmentId,
                        denominations = if (idx == 0) breakdownList else emptyList()
                    )
                }
                // The breakdown travels twice: inside the first request and again at the batch
                // level.
                apiService.recordBatchCollections(CollectionBatchRequest(requests, breakdownList))

                successMessage.value = "Successfully submitted ${pendingTargets.size} collections for ${centre.name} (₹${exactTotalAmount}) to BM!"
            } else {
                // Bulk-verify the submitted collections of the centre
                val collectionIds = submittedTargets.mapNotNull { it.collectionId }
                // Targets without a collectionId are dropped. If none remain, no call is made and
                // no success message is set, but the dialog is still cleared and the data
                // refreshed below.
                if (collectionIds.isNotEmpty()) {
                    apiService.verifyBulkCollections(
                        CollectionBulkVerificationRequest(
                            collectionIds = collectionIds,
                            status = "VERIFIED",
                            remarks = "BM bulk verified"
                        )
                    )
                    successMessage.value = "Successfully verified ${collectionIds.size} members in ${centre.name} as PAID (₹${exactTotalAmount})!"
                }
            }
            // This runs only after the chosen call returns without throwing, so a failed
            // submission leaves centreToConfirmPaid set.
            centreToConfirmPaid.value = null
            refreshData(
                scope, isLoading, errorMessage, apiService, userBranchId, sessionManager, ownStaff,
                isFieldManager, staff, branches, appliedCentreId, tempCentreId, groups, appliedBranchId,
                centres, allMembers, collections, appliedFromDate, appliedToDate, appliedGroupId,
                appliedStaffId, targets, handoverHistory, pendingCashHandovers
            )
        } catch (e: Exception) {
            // A failure in either API call or in refreshData lands here; the text comes from
            // parseError on the exception.
            errorMessage.value = "Error processing: ${e.parseError()}"
        } finally {
            isProcessing.value = false
        }
    }
}
