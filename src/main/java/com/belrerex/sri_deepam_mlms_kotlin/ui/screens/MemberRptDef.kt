/*
 * Fetches the member list report for the selected branch and turns every failure except
 * cancellation into an empty list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MemberReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import java.util.concurrent.CancellationException

internal suspend fun memberRptDef(apiService: ApiService, selectedBranchId: MutableState<Long?>) : List<MemberReportRow> {

return try {

// A null branch id is passed to getMemberListReport unchanged.
apiService.getMemberListReport(selectedBranchId.value)

} catch (e: Exception) {

// Cancellation must propagate; any other failure yields an empty report
if (e is CancellationException) throw e

emptyList()

} }
