/*
 * Row-click callback: passes the tapped disbursement row to setViewingDisbursementDetail, together
 * with the shared viewingDisbursementDetail state holder captured at construction.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow

internal class SetViewingDisbursementDetail(
    private val viewingDisbursementDetail: MutableState<LoanDisbursementReportRow?>,
) : (LoanDisbursementReportRow) -> Unit {
    override fun invoke(it: LoanDisbursementReportRow) {
        setViewingDisbursementDetail(viewingDisbursementDetail, it)
    }
}
