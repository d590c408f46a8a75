package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * One row of the daily operations report.
 */
data class DailyOperationsReportRow(
    val activeLoanCount: Int = 0,
    val expenseAmount: Double = 0.0,
    val branchId: Long? = null,
    val branchName: String = "-",
    val disbursedAmount: Double = 0.0,
    val disbursedCount: Int = 0,
    val collectedAmount: Double = 0.0,
    val collectedCount: Int = 0,
    val fundBalance: Double = 0.0,
    val activeMemberCount: Int = 0
)
