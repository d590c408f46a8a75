/*
 * Fetches one loan's repayment schedule while holding a shared permit and pairs it with the loan
 * id, so concurrent results can be matched back to their loans.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// The semaphore caps how many schedule requests run at once
internal suspend fun schedulesFetch(requestLimit: Semaphore, loan: Loan, apiService: ApiService) : Pair<Int, RepaymentSchedule> {

// The permit is released when the block exits, even if getRepaymentSchedule throws.
return requestLimit.withPermit {

val id = loan.id

val sched = apiService.getRepaymentSchedule(id)

id to sched

} }
