/*
 * Adapts a member-id navigation callback into one taking a MasterReportRow, forwarding only that
 * row's memberId.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow

internal class NavigateToMember(
    private val onNavigateToMember: (Int) -> Unit,
) : (MasterReportRow) -> Unit {
    override fun invoke(it: MasterReportRow) {
        onNavigateToMember(it.memberId)
    }
}
