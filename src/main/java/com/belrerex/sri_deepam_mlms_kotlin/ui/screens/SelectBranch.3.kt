/*
 * Stores the given branch id as the selected branch. A null id is stored as-is, which clears the
 * selection.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectBranch(private val selectedBranchId: MutableState<Long?>) : Function1<Long?, Unit> {
   override operator fun invoke(id: Long?) {
      this.selectedBranchId.value = id;
   }
}
