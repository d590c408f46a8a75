/*
 * Stores the first element of a chosen pair as the current status and ignores the second.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

// --- Status Options ---
data class StatusSelectionHandler(val status: MutableState<String>) : (Pair<String, String>) -> Unit {
    override fun invoke(it: Pair<String, String>) {
        status.value = it.first
    }
}
