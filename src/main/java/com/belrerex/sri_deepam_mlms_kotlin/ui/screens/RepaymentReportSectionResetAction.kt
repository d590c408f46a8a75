package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

// Clears the branch selection together with the dependent centre and group filters.
class RepaymentReportSectionResetAction(private val branchId: MutableState<Long?>, private val centreId: MutableState<Long?>, private val groupId: MutableState<Long?>) : () -> Unit {
    /**
     * All three are cleared together, so no centre or group filter survives without a branch.
     */
    override operator fun invoke() {
        branchId.value = null; centreId.value = null; groupId.value = null
    }
}
