/*
 * Turns a tap on a collection target into a recorded cash payment, acting as a three-argument
 * function (target, exact amount, total due) that the screen can call directly. A call first
 * updates the shared Compose state on the caller's thread, then launches a coroutine in the given
 * scope that posts the collection through ApiService. After the API call returns, it shows a
 * success message and hands every stored state holder to refreshData so the screen lists can
 * reload. Failures become an error message, and the processing flag is cleared in every outcome.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Collection
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager

import java.text.NumberFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Records a member-wise cash collection for a target, then reloads the screen data. */
internal class CollectionSubmitHandler(
    private val scope: CoroutineScope,
    private val isProcessing: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val successMessage: MutableState<String?>,
    private val apiService: ApiService,
    private val currencyFmt: NumberFormat,
    private val isLoading: MutableState<Boolean>,
    private val userBranchId: Int?,
    private val sessionManager: SessionManager,
    private val ownStaff: Staff?,
    private val isFieldManager: Boolean,
    private val staff: MutableState<List<Staff>>,
    private val branches: MutableState<List<Branch>>,
    private val appliedCentreId: MutableState<Int?>,
    private val tempCentreId: MutableState<Int?>,
    private val groups: MutableState<List<Group>>,
    private val appliedBranchId: MutableState<Int?>,
    private val centres: MutableState<List<Centre>>,
    private val allMembers: MutableState<List<Member>>,
    private val collections: MutableState<List<Collection>>,
    private val appliedFromDate: MutableState<String>,
    private val appliedToDate: MutableState<String>,
    private val appliedGroupId: MutableState<Int?>,
    private val appliedStaffId: MutableState<Int?>,
    private val targets: MutableState<List<CollectionTarget>>,
    private val handoverHistory: MutableState<List<CashHandoverResponse>>,
    private val pendingCashHandovers: MutableState<List<CashHandoverResponse>>,
) : (CollectionTarget, Double, Long) -> Unit {
    override fun invoke(t: CollectionTarget, exactAmount: Double, totalDueVal: Long) {
        // A target with no member id ends the call here, so no flag changes and no request is
        // sent.
        val memberId = t.memberId ?: return
        // These run before the coroutine starts, so the UI shows the busy state at once and no old
        // success or error text stays on screen.
        isProcessing.value = true; errorMessage.value = null; successMessage.value = null
        scope.launch {
            try {
                val installmentId = t.installmentId
                // The suffix is the current epoch milliseconds modulo 10000, so it is always
                // between 0 and 9999; for member 42 at 1700000012345 ms the receipt is
                // "RCP-42-2345".
                val receiptNo = "RCP-${memberId}-${System.currentTimeMillis() % 10000}"
                // The amount sent is exactExactAmount as given; type and method are fixed, so this
                // path only ever records weekly cash collections.
                val req = CollectionRequest(
                    memberId = memberId,
                    amount = exactAmount,
                    type = "WEEKLY",
                    collectionMethod = "CASH",
                    remarks = "Field collection (Member-wise)",
                    receiptNumber = receiptNo,
                    installmentId = installmentId
                )
                apiService.recordCollection(req)
                // The message formats totalDueVal, not the amount sent in the request.
                successMessage.value = "Submitted collection for ${t.memberName} (₹${currencyFmt.format(totalDueVal)}) to BM!"
                // This runs only if recordCollection returned without throwing. Anything thrown
                // inside the try, including by this call, is reported with the saving-collection
                // prefix below.
                refreshData(
                    scope = scope,
                    isLoading = isLoading,
                    errorMessage = errorMessage,
                    apiService = apiService,
                    userBranchId = userBranchId,
                    sessionManager = sessionManager,
                    ownStaff = ownStaff,
                    isFieldManager = isFieldManager,
                    staff = staff,
                    branches = branches,
                    appliedCentreId = appliedCentreId,
                    tempCentreId = tempCentreId,
                    groups = groups,
                    appliedBranchId = appliedBranchId,
                    centres = centres,
                    allMembers = allMembers,
                    collections = collections,
                    appliedFromDate = appliedFromDate,
                    appliedToDate = appliedToDate,
                    appliedGroupId = appliedGroupId,
                    appliedStaffId = appliedStaffId,
                    targets = targets,
                    handoverHistory = handoverHistory,
                    pendingCashHandovers = pendingCashHandovers
                )
            } catch (e: Exception) {
                errorMessage.value = "Error saving collection: ${parseError(e)}"
            } finally {
                // Runs whether the record succeeded or failed, so a failed request never leaves
                // the processing flag stuck on true.
                isProcessing.value = false
            }
        }
    }
}
