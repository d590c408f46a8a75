package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication

import kotlinx.coroutines.delay

// Counts the undo window down from 3 seconds, then clears the pending recommendation.
internal suspend fun undoRecommendCountdown(
    undoSecondsLeft: MutableState<Int>,
    undoRecommendLoan: MutableState<LoanApplication?>
) {
    // Shows 3, 2, 1, one second apart, so the window lasts about three seconds.
    for (i in 3 downTo 1) {
        undoSecondsLeft.value = i
        delay(1000)
    }
    // Clearing the loan ends the undo offer; a cancelled countdown never reaches this line.
    undoRecommendLoan.value = null
}
