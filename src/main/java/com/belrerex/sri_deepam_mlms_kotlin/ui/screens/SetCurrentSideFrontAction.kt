/*
 * Callback that writes "FRONT" into currentSide, which turns FrontSideLabel white.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class SetCurrentSideFrontAction(private val currentSide: MutableState<String>) : () -> Unit {
    override fun invoke() = setCurrentSide(currentSide, "FRONT")
}
