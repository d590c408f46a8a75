/*
 * Function object that writes a picked centre id, possibly null, into Compose state read by the
 * reports screen, and empties the group choice after it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Selecting a centre also clears the selected group.
 */
private class ReportsScreenCentreSelected(
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        selectedCentreId.value = it
        selectedGroupId.value = null
    }
}
