/*
 * Calls ApiService.getGroups with the given centre's id and returns the groups it gives back, or
 * an empty list if the call throws any exception.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

suspend fun fetchGroupsForCentre(apiService: ApiService, centre: Centre): List<Group> {
    return try {
        apiService.getGroups(centre.id)
    } catch (e: Exception) {
        emptyList()
    }
}
