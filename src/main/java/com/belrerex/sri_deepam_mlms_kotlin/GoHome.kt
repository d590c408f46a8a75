/*
 * Zero-argument callback that passes "home" to MainActivityOnCreate as the current screen and sets
 * no other state.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

internal class GoHome(
    private val currentScreen: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        MainActivityOnCreate.setCurrentScreen(currentScreen, "home")
    }
}
