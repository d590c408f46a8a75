/*
 * Fetches one member's savings while holding a shared permit and returns the member id paired with
 * the current balance, so callers can match many concurrent results to their members.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// The semaphore caps how many savings requests run at once
internal suspend fun savingsFetch(requestLimit: Semaphore, member: Member, apiService: ApiService) : Pair<Int, Double?> {

return requestLimit.withPermit {

val id = member.id

val savings = apiService.getMemberSavings(id)

id to savings.currentBalance

} }
