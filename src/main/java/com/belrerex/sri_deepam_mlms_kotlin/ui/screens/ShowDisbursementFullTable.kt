/*
 * Requests the full-table view for disbursements by passing ReportModule.DISBURSEMENT to
 * setViewingFullTableFor.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowDisbursementFullTable(
    private val viewingFullTableFor: MutableState<ReportModule?>,
) : () -> Unit {
    override fun invoke() {
        setViewingFullTableFor(viewingFullTableFor, ReportModule.DISBURSEMENT)
    }
}
