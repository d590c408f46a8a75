package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

// Loads the overdue records for the home screen with the default query arguments.
internal suspend fun fetchOverdues(apiService: ApiService): List<OverdueRecordResponse> {
    // Not narrowed by role or branch; any exception from the call reaches the caller unchanged.
    return apiService.getOverdues()
}
