/*
 * Fetches centres from ApiService and returns an empty list when the call fails.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import java.util.concurrent.CancellationException

suspend fun fetchCentres(apiService: ApiService): List<Centre> {
    return try {
        apiService.getCentres()
    } catch (e: Exception) {
            // Cancellation is rethrown so the caller's coroutine still stops instead of receiving
            // empty data.
            if (e is CancellationException) throw e
        emptyList()
    }
}
