/*
 * Fetches users from ApiService and returns an empty list when the call fails.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import java.util.concurrent.CancellationException

suspend fun fetchUsers(apiService: ApiService): List<User> {
    return try {
        apiService.getUsers()
    } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled coroutine still ends instead of showing an
            // empty user list.
            if (e is CancellationException) throw e
        emptyList()
    }
}
