/*
 * Records a centre pick and clears the group pick, so a group from the previous centre does not
 * stay selected; it starts no reload.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class CentreSelectHandler(
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>
) : (Long?) -> Unit {
    override fun invoke(id: Long?) {
        selectedCentreId.value = id
        selectedGroupId.value = null
    }
}
