package com.belrerex.sri_deepam_mlms_kotlin.data.model

// --- Loan Products ---
data class LoanProduct(
    val id: Int,
    val name: String?,
    val amount: Double?,
    val cycleNumber: Int?,
    val interestOrServiceCharge: Double?,
    val processingFeePercent: Double?,
    val preClosureChargePercent: Double? = 0.0,
    val preClosureChargeAmount: Double? = 0.0,
    val installmentCount: Int?,
    val repaymentFrequency: String? = "WEEKLY",
    val status: String?,
    val savingsDepositAmount: Double? = 100.0,
    val insuranceAmount: Double? = 0.0,
    val interestCalculationMethod: String? = "CUSTOM_SCHEDULE",
    val installmentSchedule: String? = null
)
