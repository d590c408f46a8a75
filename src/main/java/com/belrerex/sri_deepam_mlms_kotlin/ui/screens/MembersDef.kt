/*
 * Loads members for the selected branch and, unlike memberRptDef, lets any error reach the caller.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

internal suspend fun membersDef(apiService: ApiService, selectedBranchId: MutableState<Long?>) : List<Member> {

// Narrows the Long id to Int, and null stays null.
val branchIdParam = selectedBranchId.value?.toInt()

return apiService.getMembers(branchIdParam)

}
