package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

// Loads the members for the home screen. Only a branch manager filters by their own branch id; everyone else sends null.
internal suspend fun fetchMembers(apiService: ApiService, isBranchManager: Boolean, userBranchId: Int?): List<Member> {
    // A null userBranchId for a branch manager still yields null, giving the same unfiltered
    // request other roles send.
    val branchId = if (isBranchManager) userBranchId else null
    return apiService.getMembers(branchId)
}
