package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

// Loads the loan list for the home screen with the default query arguments.
internal suspend fun fetchLoans(apiService: ApiService): List<Loan> {
    // No branch filter here, so a branch manager receives the same list as everyone.
    return apiService.getLoans()
}
