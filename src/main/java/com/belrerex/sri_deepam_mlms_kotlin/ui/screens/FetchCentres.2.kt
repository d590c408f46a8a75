/*
 * Loads centres from the API; if the call throws any Exception, the result is an empty list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

private suspend fun fetchCentres(api: ApiService): List<Centre> = try {
    api.getCentres()
} catch (e: Exception) {
    emptyList()
}
