package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundBalanceReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

// Loads the fund balance report for the home screen with the default query arguments.
internal suspend fun fetchFunds(apiService: ApiService): List<FundBalanceReportRow> {
    // No role or branch is passed, so every caller receives the same report rows.
    return apiService.getFundBalanceReport()
}
