/*
 * Returns a callback that stores each new string into the remarks state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal fun ResolutionRemarksChangeHandler(resolutionRemarks: MutableState<String>) =
    { it: String -> resolutionRemarks.value = it }
