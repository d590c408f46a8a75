/*
 * Selects a centre and clears the selected group, so a group chosen under the previous centre does
 * not stay selected.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectCentre(
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>
) : Function1<Long?, Unit> {
   override operator fun invoke(id: Long?) {
      this.selectedCentreId.value = id;
      this.selectedGroupId.value = null;
   }
}
