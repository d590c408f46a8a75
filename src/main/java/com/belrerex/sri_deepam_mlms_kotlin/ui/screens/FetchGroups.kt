/*
 * Fetches groups from ApiService; any exception yields an empty list, which looks the same as
 * having no groups.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

suspend fun fetchGroups(apiService: ApiService): List<Group> {
    return try {
        apiService.getGroups()
    } catch (e: Exception) {
        emptyList()
    }
}
