/*
 * Submits the selected collection targets for one centre through one of three server calls: a new
 * batch from a field manager, bulk verification of already-recorded collections, or a new batch
 * recorded by a branch manager when no target has a collection id. On success it sets the success
 * message and clears the record modal's centre. It then hands the screen's state holders to
 * refreshData so the lists reload. Any exception becomes an error message, and the processing flag
 * is cleared however the call ends.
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
import java.text.NumberFormat

/**
 * isProcessing is only cleared in this function, never set.
 */
suspend fun submitCollections(isFieldManager: Boolean, selectedTargets: List<CollectionTarget>, breakdownList: List<DenominationBreakdown>, apiService: ApiService, centre: Centre, currencyFmt: NumberFormat, totalCash: Double, successMessage: MutableState<String?>, recordModalCentre: MutableState<Centre?>, scope: CoroutineScope, isLoading: MutableState<Boolean>, errorMessage: MutableState<String?>, userBranchId: Int?, sessionManager: SessionManager, ownStaff: Staff?, staff: MutableState<List<Staff>>, branches: MutableState<List<Branch>>, appliedCentreId: MutableState<Int?>, tempCentreId: MutableState<Int?>, groups: MutableState<List<Group>>, appliedBranchId: MutableState<Int?>, centres: MutableState<List<Centre>>, allMembers: MutableState<List<Member>>, collections: MutableState<List<Collection>>, appliedFromDate: MutableState<String>, appliedToDate: MutableState<String>, appliedGroupId: MutableState<Int?>, appliedStaffId: MutableState<Int?>, targets: MutableState<List<CollectionTarget>>, handoverHistory: MutableState<List<CashHandoverResponse>>, pendingCashHandovers: MutableState<List<CashHandoverResponse>>, isProcessing: MutableState<Boolean>) {
    // Field managers submit a new batch; branch managers verify existing collections or record new ones.

    try {
        val successText: String
        if (isFieldManager) {
            // Only the first request carries the denomination breakdown, which is also sent once
            // at batch level. This keeps the breakdown from being attached to every member's
            // request.
            val requests: List<CollectionRequest> = selectedTargets.mapIndexed { idx, t ->
                val mid: Int = t.memberId ?: 0

                // An explicit total wins. Otherwise the amount is the target, else the due amount,
                // else 0, plus the savings deposit, which defaults to 100. For example, no target,
                // due 500 and no savings gives 600.
                val amt =
                    t.totalCollectionAmount ?: ((t.targetAmount ?: t.dueAmount?: 0.0) + (t.savingsDepositAmount ?: 100.0))
                val remarks = "Centre collection \u00B7 " + centre.name
                // The receipt ends with the member id and the current milliseconds modulo 1000, a
                // value from 0 to 999.
                val receiptNumber = "RCP-CTR-" + mid + "-" + (System.currentTimeMillis() % 1000)
                CollectionRequest(
                    mid, amt, "WEEKLY", "CASH", remarks, receiptNumber, t.installmentId,
                    if (idx == 0) breakdownList else emptyList()
                )
            }
            apiService.recordBatchCollections(CollectionBatchRequest(requests, breakdownList))
            // totalCash is truncated by toLong before formatting, so 1250.75 is shown as 1250 with
            // the formatter's grouping.
            successText =
                "Successfully submitted " + selectedTargets.size + " collections for " + centre.name + " (\u20B9" + currencyFmt.format(
                    totalCash.toLong()
                ) + ")!"
        } else {
            // Targets without a collection id are dropped here. If at least one target has an id,
            // verification is chosen and the id-less targets are left out of this call.
            val collectionIds: List<Int> =
                selectedTargets.mapNotNull { it.collectionId }
            if (!collectionIds.isEmpty()) {
                apiService.verifyBulkCollections(
                    CollectionBulkVerificationRequest(
                        collectionIds, "VERIFIED",
                        "BM verified collections"
                    )
                )
                // The count reported is the number of verified ids, which can be lower than the
                // number of selected targets.
                successText =
                    "Successfully verified " + collectionIds.size + " members in " + centre.name + " as PAID (\u20B9" + currencyFmt.format(
                        totalCash.toLong()
                    ) + ")!"
            } else {
                // Reached only when none of the selected targets has a collection id. The requests
                // use the same amount rules as the field-manager path, with branch-manager remarks
                // and receipt prefix.
                val requests: List<CollectionRequest> =
                    selectedTargets.mapIndexed { idx, t ->
                        val mid: Int = t.memberId ?: 0
                        val amt =
                            t.totalCollectionAmount
                                ?: ((t.targetAmount ?: t.dueAmount ?: 0.0) + (t.savingsDepositAmount ?: 100.0))
                        val remarks = "Recorded by BM for " + centre.name
                        val receiptNumber = "RCP-BM-" + mid + "-" + (System.currentTimeMillis() % 1000)
                        CollectionRequest(
                            mid, amt, "WEEKLY", "CASH", remarks, receiptNumber, t.installmentId,
                            if (idx == 0) breakdownList else emptyList()
                        )
                    }
                apiService.recordBatchCollections(
                    CollectionBatchRequest(
                        requests,
                        breakdownList
                    )
                )
                successText =
                    "Successfully recorded collections for " + centre.name + " (\u20B9" + currencyFmt.format(
                        totalCash.toLong()
                    ) + ")!"
            }
        }
        successMessage.value = successText
        recordModalCentre.value = null
        // This runs only after the server call returned without throwing; a failure above skips
        // both the message and the refresh.
        refreshData(
            scope, isLoading, errorMessage, apiService,
            userBranchId, sessionManager, ownStaff, isFieldManager,
            staff, branches,
            appliedCentreId, tempCentreId, groups, appliedBranchId, centres, allMembers,
            collections, appliedFromDate, appliedToDate, appliedGroupId, appliedStaffId,
            targets, handoverHistory, pendingCashHandovers
        )
    } catch (e: Exception) {
        // Coroutine cancellation is also an Exception in Kotlin, so it is reported through this
        // message too.
        errorMessage.value = "Error processing collection: " + parseError(e)
    } finally {
        // Runs after success, failure or cancellation alike.
        isProcessing.value = false
    }
}
