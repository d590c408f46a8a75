/*
 * Loads branches from the API, substituting an empty list when the call fails.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import java.util.concurrent.CancellationException

internal suspend fun fetchBranchesOrEmpty(apiService: ApiService): List<Branch> {
    return try {
        apiService.getBranches()
    } catch (e: Exception) {
        // Rethrown so a cancelled coroutine stops instead of returning an empty list.
        if (e is CancellationException) throw e
        emptyList()
    }
}
