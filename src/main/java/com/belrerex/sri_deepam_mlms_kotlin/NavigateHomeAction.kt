/*
 * A callback with no arguments that sets the shared current-screen state to "home".
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class NavigateHomeAction(
    private val currentScreen: MutableState<String>
) : () -> Unit {

    override fun invoke() {

        currentScreen.value = "home"

    }

}
