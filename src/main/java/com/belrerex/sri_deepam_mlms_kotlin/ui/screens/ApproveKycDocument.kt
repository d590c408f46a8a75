/*
 * Approves one KYC document on the server, then shows a success message and reloads the member
 * profile into the shared Compose state. If any step throws, the parsed error goes into
 * messageError instead.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocument
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocumentReviewRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.SavingsAccount
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.CoroutineScope

suspend fun approveKycDocument(
    apiService: ApiService,
    memberId: Int,
    doc: KycDocument,
    slot: KycProofSlot,
    isReviewingDoc: MutableState<Boolean>,
    messageSuccess: MutableState<String>,
    scope: CoroutineScope,
    member: MutableState<Member?>,
    isLoading: MutableState<Boolean>,
    documents: MutableState<List<KycDocument>>,
    savings: MutableState<SavingsAccount?>,
    messageError: MutableState<String>
) {
    // Set before the request so the UI shows a review in progress; the finally block clears it
    // whether the call succeeds or fails.
    setIsReviewingDoc(isReviewingDoc, true)
    try {
        apiService.reviewKycDocument(memberId, doc.id, KycDocumentReviewRequest("APPROVED", null))
        // Reached only if the review call did not throw, so a failed approval shows no success
        // message and triggers no reload.
        setMessageSuccess(messageSuccess, "${slot.label} approved")
        scope.loadMemberProfile(member, isLoading, apiService, memberId, documents, savings, messageError, false)
    } catch (e: Exception) {
        setMessageError(messageError, parseError(e))
    } finally {
        setIsReviewingDoc(isReviewingDoc, false)
    }
}
