/*
 * Fetches a member's details, KYC documents and savings account concurrently, then writes each
 * result into its Compose state. Document and savings failures fall back to an empty list and
 * null, while a member failure is left to propagate.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocument
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.SavingsAccount
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun loadMemberProfileData(
    scope: CoroutineScope,
    apiService: ApiService,
    memberId: Int,
    memberState: androidx.compose.runtime.MutableState<Member?>,
    documentsState: androidx.compose.runtime.MutableState<List<KycDocument>>,
    savingsState: androidx.compose.runtime.MutableState<SavingsAccount?>
) {
    // This fetch has no catch, so its exception rethrows from the first await below, and none of
    // the three states is assigned.
    val memberDeferred = scope.async { apiService.getMemberDetails(memberId) }
    val docsDeferred = scope.async {
        try {
            apiService.getMemberKycDocuments(memberId)
        } catch (e: Exception) {
            emptyList()
        }
    }
    val savingsDeferred = scope.async {
        try {
            apiService.getMemberSavings(memberId)
        } catch (e: Exception) {
            null
        }
    }

    // Results are awaited and assigned in a fixed order, so the member is set first even if the
    // other calls finish earlier.
    memberState.value = memberDeferred.await()
    documentsState.value = docsDeferred.await()
    savingsState.value = savingsDeferred.await()
}
