/*
 * Turns a master report row into display strings that line up with a header list, and turns
 * credit/debit reference types into readable descriptions. masterReportColumns and
 * masterReportValues must keep the same length and order, because each value is matched to the
 * header at the same index. Missing optional dates, counts and amounts show as "-". Amounts get a
 * rupee sign in front of whatever the caller's DecimalFormat produces.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow
import java.text.DecimalFormat

/** Headers for the master report, in the same order as [masterReportValues]. */
val masterReportColumns: List<String> =
    listOf(
        "S.No",
        "Division Name",
        "Branch Name",
        "Staff Name",
        "Center Day",
        "Center ID",
        "Center Name",
        "Member ID",
        "Member Name",
        "Nominee Name",
        "Relationship to Member",
        "Member Contact Number",
        "Nominee Contact Number",
        "Enrollment Date",
        "Loan Cycle",
        "Loan Product",
        "Disbursement Date",
        "Loan Disbursement Amount",
        "EMI Amount",
        "SD Amount",
        "Total Installment Count",
        "Paid Installment",
        "Pending Installment",
        "Loan Outstanding",
        "SD Amount Outstanding",
        "Loan Status",
    )

/**
 * A null value gives "-". Grouping, decimals and rounding all come from the DecimalFormat passed
 * in.
 */
private fun formatAmount(money: DecimalFormat, value: Double?): String =
    value?.let { "₹" + money.format(it) } ?: "-"

/**
 * Returns 26 entries, one for each header in masterReportColumns, index by index. Adding a column
 * means adding it at the same position in both lists. Fields passed through unchanged get no "-"
 * fallback here, which is why the list allows nulls.
 */
fun masterReportValues(row: MasterReportRow, money: DecimalFormat): List<String?> =
    listOf(
        row.sno.toString(),
        row.divisionName,
        row.branchName,
        row.staffName,
        row.centerDay,
        row.centerId,
        row.centerName,
        row.displayMemberCode,
        row.memberName,
        row.nomineeName,
        row.nomineeRelation,
        row.memberContactNumber,
        row.nomineeContactNumber,
        row.enrollmentDate ?: "-",
        row.loanCycle?.toString() ?: "-",
        row.loanProductName ?: "-",
        row.disbursedAt ?: "-",
        formatAmount(money, row.disbursedAmount),
        formatAmount(money, row.emiAmount),
        formatAmount(money, row.sdAmount),
        row.totalInstallmentCount?.toString() ?: "-",
        row.paidInstallment?.toString() ?: "-",
        row.pendingInstallment?.toString() ?: "-",
        formatAmount(money, row.loanOutstanding),
        formatAmount(money, row.sdAmountOutstanding),
        row.loanStatus,
    )

/**
 * The seven known reference types map to fixed labels. Any other type is title-cased from its raw
 * text.
 */
fun reportTransactionDescription(row: CreditDebitTransaction): String =
    when (row.referenceType) {
        "LOAN" -> "Loan Disbursements"
        "COLLECTION" -> "Loan Collections"
        "PROCESSING_FEE" -> "Processing Fees"
        "INSURANCE" -> "Insurance"
        "DISBURSEMENT_GIFT" -> "Gift Fund"
        "CASH_HANDOVER" -> "Cash Handovers"
        "LOAN_SETTLEMENT" -> "Loan Settlements"
        else -> {
            // In the fallback, category wins over referenceType, and "Other" is used only when
            // both are null.
            val raw = row.category ?: row.referenceType ?: "Other"
            // Example: "BANK_CHARGE" becomes "bank_charge", then ["bank", "charge"], then "Bank
            // Charge". Doubled underscores leave an empty part, so the result gets an extra space.
            raw.lowercase().split('_').joinToString(" ") { part ->
                part.replaceFirstChar { c -> c.uppercase() }
            }
        }
    }
