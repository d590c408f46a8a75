/*
 * Builds a click handler that switches the pending view mode to member-wise.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal fun memberWiseAction(tempViewMode: MutableState<String>): () -> Unit {
    return { tempViewMode.value = "member_wise" }
}
