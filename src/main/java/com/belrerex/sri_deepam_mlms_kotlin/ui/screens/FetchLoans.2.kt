/*
 * Loads loans from the API; if the call throws any Exception, the result is an empty list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

private suspend fun fetchLoans(api: ApiService): List<Loan> = try {
    api.getLoans()
} catch (e: Exception) {
    emptyList()
}
