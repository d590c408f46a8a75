/*
 * Records one cash collection for a member through the API and then reloads the screen's data. The
 * caller owns every MutableState passed in, and the function writes to them directly instead of
 * returning a result. On success it sets a success message and hands the whole set of filters and
 * lists to refreshData. On failure it sets an error message. In both cases it clears isProcessing,
 * but it never sets that flag to true, so the caller must raise it before calling.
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

/**
 * Most parameters are passed through unchanged to refreshData; only target, mid, exactAmount,
 * apiService and the three message and processing states are used directly here.
 */
suspend fun submitCollection(
    target: CollectionTarget,
    mid: Int,
    exactAmount: Double,
    apiService: ApiService,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    successMessage: MutableState<String?>,
    errorMessage: MutableState<String?>,
    isProcessing: MutableState<Boolean>,
    userBranchId: Int?,
    sessionManager: SessionManager,
    ownStaff: Staff?,
    isFieldManager: Boolean,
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
    currencyFmt: NumberFormat,
    totalDueVal: Long
) {
            // refreshData runs inside this try, so an exception it throws is also reported as
            // "Error saving collection".
            try {
                apiService.recordCollection(
                    CollectionRequest(
                        memberId = mid,
                        amount = exactAmount,
                        paymentMode = "CASH",
                        collectionType = "WEEKLY",
                        notes = "Field collection",
                        receiptNumber = "RCP-$mid-${System.currentTimeMillis() % 10000}",
                        installmentId = target.installmentId
                    )
                )
                // The amount shown here is totalDueVal formatted with currencyFmt, not
                // exactAmount.
                successMessage.value = "Submitted collection for ${target.memberName} (₹${currencyFmt.format(totalDueVal)}) to BM!"
                // Refresh data
                refreshData(
                    scope, isLoading, errorMessage, apiService,
                    userBranchId, sessionManager, ownStaff, isFieldManager,
                    staff, branches, appliedCentreId, tempCentreId, groups,
                    appliedBranchId, centres, allMembers, collections,
                    appliedFromDate, appliedToDate, appliedGroupId, appliedStaffId,
                    targets, handoverHistory, pendingCashHandovers
                )
            } catch (e: Exception) {
                // parseError turns the caught exception into the text shown after the fixed
                // prefix.
                errorMessage.value = "Error saving collection: ${parseError(e)}"
            } finally {
                // This runs on both success and failure, so the UI leaves the processing state
                // either way.
                isProcessing.value = false
            }
}
