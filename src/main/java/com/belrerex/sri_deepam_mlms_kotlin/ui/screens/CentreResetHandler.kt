/*
 * Writes the centre id into shared state and nulls the group id in the same call.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class CentreResetHandler(
    private val localCentreId: MutableState<Long?>,
    private val localGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(it: Long?) {
        localCentreId.value = it
        localGroupId.value = null
    }
}
