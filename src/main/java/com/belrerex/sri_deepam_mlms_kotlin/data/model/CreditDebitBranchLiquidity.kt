/*
 * Holds one branch's balances and credit and debit totals; amounts default to zero, the name to a
 * dash.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CreditDebitBranchLiquidity(
    val branchId: Long? = null,
    val branchName: String = "-",
    val openingBalance: Double = 0.0,
    val totalCredits: Double = 0.0,
    val totalDebits: Double = 0.0,
    val closingBalance: Double = 0.0
)
