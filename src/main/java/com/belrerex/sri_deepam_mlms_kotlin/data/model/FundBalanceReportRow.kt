/*
 * One row per fund account; every field except fundAccountId may be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class FundBalanceReportRow(
    val fundAccountId: Long,
    val branchId: Long?,
    val branchName: String?,
    val accountType: String?,
    val openingBalance: Double?,
    val currentBalance: Double?,
)
