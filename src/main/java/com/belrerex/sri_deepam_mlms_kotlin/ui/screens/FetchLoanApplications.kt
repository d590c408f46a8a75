/*
 * Returns loan applications straight from ApiService with no fallback, so any exception from the
 * call reaches the caller.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

suspend fun fetchLoanApplications(apiService: ApiService): List<LoanApplication> {
    return apiService.getLoanApplications()
}
