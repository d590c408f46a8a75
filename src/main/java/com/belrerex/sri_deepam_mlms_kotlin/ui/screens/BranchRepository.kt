package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError

/** Loads the branches to choose from: the active ones, and [branchId]'s own branch even if inactive. */
object BranchRepository {
    suspend fun load(apiService: ApiService, branchId: Long?): ApiState<List<Branch>> = try {
        // The ids are compared as Long. A null branchId matches no branch, which leaves only the
        // ACTIVE ones.
        ApiState.Success(apiService.getBranches().filter { it.status == "ACTIVE" || it.id.toLong() == branchId })
    } catch (e: Exception) {
        // A failed call comes back as a Failure carrying parseError's text instead of throwing to
        // the caller.
        ApiState.Failure(parseError(e))
    }
}
