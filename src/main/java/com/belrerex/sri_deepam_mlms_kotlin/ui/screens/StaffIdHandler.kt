/*
 * Stores the chosen staff id, or null to clear it, in the shared state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class StaffIdHandler(
    private val localStaffIdDelegate: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localStaffIdDelegate.value = it
    }
}
