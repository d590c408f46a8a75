package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

// Loads the expense list for the home screen with the default query arguments.
internal suspend fun fetchExpenses(apiService: ApiService): List<ExpenseResponse> {
    // Failures from the call propagate to the caller; nothing is caught or replaced with a default
    // here.
    return apiService.getExpenses()
}
