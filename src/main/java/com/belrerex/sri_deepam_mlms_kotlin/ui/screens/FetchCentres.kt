package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

// Loads the centres for the home screen. Only a branch manager filters by their own branch id; everyone else sends null.
internal suspend fun fetchCentres(apiService: ApiService, isBranchManager: Boolean, userBranchId: Int?): List<Centre> {
    // A branch manager whose userBranchId is null also sends null, so their request is unfiltered,
    // just as for other roles.
    val branchId = if (isBranchManager) userBranchId else null
    return apiService.getCentres(branchId)
}
