/*
 * Zero-argument callback that hands null for the preselected overdue record to
 * MainActivityOnCreate, then passes "recovery" as the current screen.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse

internal class ClearRecordAndOpenRecovery(
    private val preselectedOverdueRecord: MutableState<OverdueRecordResponse?>,
    private val currentScreen: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Unlike OpenRecovery, which never touches this record, this callback clears it first.
        MainActivityOnCreate.setPreselectedOverdueRecord(preselectedOverdueRecord, null)
        MainActivityOnCreate.setCurrentScreen(currentScreen, "recovery")
    }
}
