package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

// Toggles the branch selection and resets the dependent centre and group filters.
class RepaymentReportSectionBranchOption(private val isSelected: Boolean, private val b: Branch, private val branchId: MutableState<Long?>, private val centreId: MutableState<Long?>, private val groupId: MutableState<Long?>) : () -> Unit {
    override operator fun invoke() {
        // Selecting the already selected branch clears it, giving back the all-branches view;
        // either way centre and group are cleared, since they belong to the previous branch.
        branchId.value = if (isSelected) null else b.id.toLong(); centreId.value = null; groupId.value = null
    }
}
