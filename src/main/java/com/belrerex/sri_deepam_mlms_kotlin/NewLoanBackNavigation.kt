package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

/**
 * Back from the new loan application: returns to the screen the application was started from.
 */
internal class NewLoanBackNavigation(
    private val previousScreenBeforeLoanApply: MutableState<String>,
    private val currentScreen: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Goes to "home" or "directory", whichever the callback that opened the application stored
        // last.
        MainActivityOnCreate.setCurrentScreen(currentScreen, previousScreenBeforeLoanApply.value)
    }
}
