package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodApplyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * End-of-day calls for a branch and date (yyyy-MM-dd), wrapped as ApiState. They return on the main
 * thread, where the callers go on to show toasts.
 */
object EodManager {
    suspend fun summary(apiService: ApiService, branchId: Long?, date: String): ApiState<EodSummaryResponse> = withContext(Dispatchers.Main.immediate) {
        try {
            ApiState.Success(apiService.getEodSummary(branchId, date))
        } catch (e: Exception) {
            ApiState.Failure(parseError(e))
        }
    }

    /** Checks the day's status first and closes it only while it is still open. */
    suspend fun closeDay(apiService: ApiService, branchId: Long?, date: String, remarks: String): ApiState<EodSummaryResponse> = withContext(Dispatchers.Main.immediate) {
        try {
            val status = apiService.getEodStatus(branchId, date)
            when {
                branchId == null -> ApiState.Failure("Select a branch to close")
                status.isClosed -> ApiState.Failure("EOD for $date is already closed by ${status.closedByUsername ?: "Manager"}")
                else -> ApiState.Success(apiService.applyEod(EodApplyRequest(branchId, date, remarks = remarks)))
            }
        } catch (e: Exception) {
            ApiState.Failure(parseError(e))
        }
    }
}
