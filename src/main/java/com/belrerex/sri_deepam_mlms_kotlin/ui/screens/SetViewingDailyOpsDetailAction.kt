/*
 * Callback that stores the given daily operations row in viewingDailyOpsDetail through
 * setViewingDailyOpsDetail. Its parameter cannot be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow

class SetViewingDailyOpsDetailAction(
    private val viewingDailyOpsDetail: MutableState<DailyOperationsReportRow?>
) : (DailyOperationsReportRow) -> Unit {
    override fun invoke(it: DailyOperationsReportRow) { setViewingDailyOpsDetail(viewingDailyOpsDetail, it) }
}
