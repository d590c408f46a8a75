/*
 * Fetches one loan's repayment schedule while holding a permit from a semaphore the caller
 * supplies, so callers sharing that semaphore run at most its permit count of requests at once.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun fetchRepaymentSchedule(
    limit: Semaphore,
    api: ApiService,
    loan: Loan
): RepaymentSchedule? = try {
    // withPermit releases the permit whether the request returns or throws; a failure then yields
    // null instead of propagating.
    limit.withPermit { api.getRepaymentSchedule(loan.id) }
} catch (e: Exception) {
    null
}
