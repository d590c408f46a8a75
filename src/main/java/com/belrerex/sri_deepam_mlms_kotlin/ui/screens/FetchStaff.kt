package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

// Loads the staff list for the home screen.
internal suspend fun fetchStaff(apiService: ApiService): List<Staff> {
    // Takes no role or branch arguments; failures surface to the calling coroutine.
    return apiService.getStaff()
}
