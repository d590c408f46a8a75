/*
 * Marks one collection as verified on the server, then reports the result through shared Compose
 * state and reloads the screen's data. verifyCollection runs first. Only when it returns does the
 * function post the success text, drop the pending target and amount pair, and pass every filter
 * and list state on to refreshData. Any exception is turned into an error message via parseError,
 * and isProcessing is cleared afterwards in every case.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Collection
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionVerificationRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.CoroutineScope

/**
 * cid identifies the collection sent to the server, and target and amt are used only for the
 * success text. The many list and filter states are handed unchanged to refreshData.
 */
suspend fun verifyAndMarkPaid(service: ApiService, cid: Int, target: CollectionTarget, amt: Double,
                                      successMessage: MutableState<String?>, targetToVerify: MutableState<Pair<CollectionTarget, Double>?>,
                                      scope: CoroutineScope, isLoading: MutableState<Boolean>,
                                      errorMessage: MutableState<String?>, userBranchId: Int?,
                                      sessionManager: SessionManager, ownStaff: Staff?,
                                      isFieldManager: Boolean, staff: MutableState<List<Staff>>, branches: MutableState<List<Branch>>, appliedCentreId: MutableState<Int?>,
                                      tempCentreId: MutableState<Int?>, groups: MutableState<List<Group>>, appliedBranchId: MutableState<Int?>,
                                      centres: MutableState<List<Centre>>, allMembers: MutableState<List<Member>>, collections: MutableState<List<Collection>>,
                                      appliedFromDate: MutableState<String>, appliedToDate: MutableState<String>, appliedGroupId: MutableState<Int?>,
                                      appliedStaffId: MutableState<Int?>, targets: MutableState<List<CollectionTarget>>, handoverHistory: MutableState<List<CashHandoverResponse>>, pendingCashHandovers: MutableState<List<CashHandoverResponse>>, isProcessing: MutableState<Boolean>) {
        try {
            // The status and remark strings are fixed, so every call records the same verification
            // status and remark.
            service.verifyCollection(cid, CollectionVerificationRequest("VERIFIED", "Verified by BM"))
            // toInt truncates the amount, so 1250.75 shows as ₹1250.
            successMessage.value = "Marked ${target.memberName} as PAID (₹${amt.toInt()})!"
            // Reached only after a successful verify call, so on failure the pending pair stays
            // set.
            targetToVerify.value = null
            refreshData(
                scope,
                isLoading,
                errorMessage,
                service,
                userBranchId,
                sessionManager,
                ownStaff,
                isFieldManager,
                staff,
                branches,
                appliedCentreId,
                tempCentreId,
                groups,
                appliedBranchId,
                centres,
                allMembers,
                collections,
                appliedFromDate,
                appliedToDate,
                appliedGroupId,
                appliedStaffId,
                targets,
                handoverHistory,
                pendingCashHandovers
            )
        } catch (e: Exception) {
            // Catches failures from both verifyCollection and refreshData, so successMessage may
            // already be set when this runs.
            errorMessage.value = "Error verifying collection: ${parseError(e)}"
        } finally {
            // Cleared on success and failure alike. This function never sets it to true.
            isProcessing.value = false
        }
    }
