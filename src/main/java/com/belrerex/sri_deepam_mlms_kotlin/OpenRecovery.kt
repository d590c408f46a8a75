/*
 * Zero-argument callback that passes "recovery" as the current screen and, unlike
 * ClearRecordAndOpenRecovery, leaves the preselected overdue record alone.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

internal class OpenRecovery(
    private val currentScreen: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        MainActivityOnCreate.setCurrentScreen(currentScreen, "recovery")
    }
}
