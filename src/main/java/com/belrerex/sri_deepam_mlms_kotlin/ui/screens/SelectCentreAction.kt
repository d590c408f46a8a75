/*
 * Records the picked centre's id as the current selection when a centre is chosen.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre

class SelectCentreAction(
    private val selectedCentreId: MutableState<Int?>,
    private val selectedGroupId: MutableState<Int?>,
    private val selectedMemberId: MutableState<Int?>
) : Function1<Centre, Unit> {
    override fun invoke(centre: Centre) {
        selectedCentreId.value = centre.id
        // Group and member are reset along with the centre change, so both must be chosen again.
        selectedGroupId.value = null
        selectedMemberId.value = null
    }
}
