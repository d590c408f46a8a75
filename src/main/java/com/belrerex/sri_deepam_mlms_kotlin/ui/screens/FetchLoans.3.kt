/*
 * Passes ApiService's loan list through unchanged, and exceptions from the call propagate to the
 * caller.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

suspend fun fetchLoans(apiService: ApiService): List<Loan> {
    return apiService.getLoans()
}
