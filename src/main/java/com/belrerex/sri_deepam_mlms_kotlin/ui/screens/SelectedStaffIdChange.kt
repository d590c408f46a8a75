package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Wraps the staff id state as a reusable callback; null clears the selection.
 */
internal class SelectedStaffIdChange(
    private val selectedStaffId: MutableState<Long?>,
) : (Long?) -> Unit {
    override fun invoke(value: Long?) {
        setSelectedStaffId(selectedStaffId, value)
    }
}
