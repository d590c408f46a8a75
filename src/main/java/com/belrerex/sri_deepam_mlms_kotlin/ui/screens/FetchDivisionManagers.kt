/*
 * Fetches all users and keeps only those whose role exactly equals DIVISION_MANAGER; if the call
 * fails, the result is an empty list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

private suspend fun fetchDivisionManagers(api: ApiService): List<User> = try {
    api.getUsers().filter { it.role == "DIVISION_MANAGER" }
} catch (e: Exception) {
    emptyList()
}
