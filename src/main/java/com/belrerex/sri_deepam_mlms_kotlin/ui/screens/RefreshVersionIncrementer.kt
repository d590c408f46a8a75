/*
 * Adds one to the shared refreshVersion state on each call; it takes no arguments, so it fits any
 * () -> Unit callback.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class RefreshVersionIncrementer(
    private val refreshVersion: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        refreshVersion.value++
    }
}
