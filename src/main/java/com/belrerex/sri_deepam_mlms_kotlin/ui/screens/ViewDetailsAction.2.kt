package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow

// Click handler that opens the details of a single disbursement row
internal class ViewDetailsAction(
    private val onViewDetails: (LoanDisbursementReportRow) -> Unit,
    private val row: LoanDisbursementReportRow
) : Function0<Unit> {

    /**
     * Each row gets its own instance bound to that row, so the shared callback always receives the
     * row it was built for.
     */
    override fun invoke() {
        onViewDetails.invoke(row)
    }
}
