/*
 * Builds a click handler that switches the pending view mode to centre-wise.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal fun centreWiseAction(tempViewMode: MutableState<String>): () -> Unit {
    return { tempViewMode.value = "centre_wise" }
}
