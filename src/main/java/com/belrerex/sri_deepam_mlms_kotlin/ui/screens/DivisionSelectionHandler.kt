/*
 * Callable wrapper that forwards a division id, which may be null, to setSelectedDivisionId with
 * the held state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class DivisionSelectionHandler(private val selectedDivisionId: MutableState<Int?>) {
    operator fun invoke(it: Int?) = setSelectedDivisionId(selectedDivisionId, it)
}
