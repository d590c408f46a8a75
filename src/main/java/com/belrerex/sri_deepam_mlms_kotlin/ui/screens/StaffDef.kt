/*
 * Fetches the staff list, and returns an empty list whenever the request throws any exception.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

internal suspend fun staffDef(api: ApiService): List<Staff> =
    try {
        api.getStaff()
    } catch (_: Exception) {
        // Callers cannot tell a failed request from an empty staff list.
        emptyList()
    }
