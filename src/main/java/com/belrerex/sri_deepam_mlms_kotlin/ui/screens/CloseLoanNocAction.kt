package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanCloseResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.NocCertificateDetails
import java.time.LocalDate

/**
 * Opens the NOC certificate view from a loan-close response and the closed loan's branch name.
 * Missing response fields fall back to fixed placeholder text or zero instead of failing, an unknown
 * branch to "-".
 */
internal class CloseLoanNocAction(
    private val r: LoanCloseResponse,
    private val branchName: String?,
    private val viewingNocCertificateDetails: MutableState<NocCertificateDetails?>,
    private val closedSuccessReceipt: MutableState<LoanCloseResponse?>
) : () -> Unit {
    override fun invoke() {
        viewingNocCertificateDetails.value = com.belrerex.sri_deepam_mlms_kotlin.data.model.NocCertificateDetails(
            certificateNumber = "NOC-${r.loanId}-${System.currentTimeMillis() % 100000}",
            issueDate = LocalDate.now().toString(),
            memberId = r.memberId ?: 0,
            memberCode = r.displayMemberCode ?: r.memberCode ?: "MBR",
            memberName = r.memberName ?: "Member",
            null,
            null,
            loanId = r.loanId,
            loanCode = "LN-${r.loanId}",
            loanProduct = r.loanProductName ?: "Microfinance Loan",
            disbursedAmount = r.settlementAmount ?: 0.0,
            closedDate = r.closedAt ?: LocalDate.now().toString(),
            branchName = branchName ?: "-",
            authorizedBy = r.closedByUsername ?: "Authorized Signatory"
        )
        // Clears the receipt after the certificate details are set, so the receipt view closes as
        // the certificate view opens.
        closedSuccessReceipt.value = null
    }
}
