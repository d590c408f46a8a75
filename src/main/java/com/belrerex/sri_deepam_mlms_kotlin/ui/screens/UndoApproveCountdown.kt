package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication

import kotlinx.coroutines.delay

// Counts the undo window down from 5 seconds, then clears the pending approval.
internal suspend fun undoApproveCountdown(
    undoApproveSecondsLeft: MutableState<Int>,
    undoApproveLoan: MutableState<LoanApplication?>
) {
    // Shows 5, 4, 3, 2, 1, one second apart, so the window lasts about five seconds.
    for (i in 5 downTo 1) {
        undoApproveSecondsLeft.value = i
        delay(1000)
    }
    // Clearing the loan ends the undo offer; if the coroutine is cancelled first, it stays set.
    undoApproveLoan.value = null
}
