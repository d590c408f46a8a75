/*
 * Holds one credit/debit report: an optional date range, four balance totals that default to 0.0,
 * and branch and transaction lists that default to empty.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CreditDebitReportResponse(
    val fromDate: String? = null,
    val toDate: String? = null,
    val openingBalance: Double = 0.0,
    val totalCredits: Double = 0.0,
    val totalDebits: Double = 0.0,
    val closingBalance: Double = 0.0,
    val branches: List<CreditDebitBranchLiquidity> = emptyList(),
    val transactions: List<CreditDebitTransaction> = emptyList()
)
