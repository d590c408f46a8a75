/*
 * Callback that takes an OverdueRecordResponse and hands it to MainActivityOnCreate as the
 * preselected overdue record, then passes "log_follow_up" as the current screen, in that order.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse

internal class OpenLogFollowUp(
    private val preselectedOverdueRecord: MutableState<OverdueRecordResponse?>,
    private val currentScreen: MutableState<String>
) : Function1<OverdueRecordResponse, Unit> {
    override fun invoke(overdueRecord: OverdueRecordResponse) {
        MainActivityOnCreate.setPreselectedOverdueRecord(preselectedOverdueRecord, overdueRecord)
        MainActivityOnCreate.setCurrentScreen(currentScreen, "log_follow_up")
    }
}
