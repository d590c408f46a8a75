package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

// Loads the loan applications for the home screen with the default query arguments.
internal suspend fun fetchLoanApps(apiService: ApiService): List<LoanApplication> {
    // Not scoped by branch, unlike centres and members; any exception reaches the caller
    // unchanged.
    return apiService.getLoanApplications()
}
