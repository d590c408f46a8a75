/*
 * Stores the new centre, null included, and resets the group so no earlier group choice survives
 * this call.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class CentreGroupResetHandler(
    private val localCentreId: MutableState<Long?>,
    private val localGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localCentreId.value = it
        localGroupId.value = null
    }
}
