package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Loan product payload.
 */
data class LoanProductRequest(
    val name: String,
    val amount: Double,
    val cycleNumber: Int?,
    val interestOrServiceCharge: Double,
    val processingFeePercent: Double,
    val preClosureChargePercent: Double? = 0.0,
    val preClosureChargeAmount: Double? = 0.0,
    val installmentCount: Int,
    val eligibilityRules: String? = null,
    val savingsDepositAmount: Double? = 100.0,
    val insuranceAmount: Double? = 0.0,
    val interestCalculationMethod: String? = "CUSTOM_SCHEDULE",
    val installmentSchedule: String? = null
)
