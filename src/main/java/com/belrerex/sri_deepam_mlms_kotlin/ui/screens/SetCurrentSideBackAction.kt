/*
 * Callback that writes "BACK" into currentSide, which turns BackSideLabel white.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class SetCurrentSideBackAction(private val currentSide: MutableState<String>) : () -> Unit {
    override fun invoke() = setCurrentSide(currentSide, "BACK")
}
