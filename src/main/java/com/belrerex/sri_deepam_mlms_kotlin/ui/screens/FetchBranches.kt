/*
 * Loads branches from the API; if the call throws any Exception, the result is an empty list,
 * which looks the same as having no branches.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

private suspend fun fetchBranches(api: ApiService): List<Branch> = try {
    api.getBranches()
} catch (e: Exception) {
    emptyList()
}
