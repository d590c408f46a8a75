/*
 * Holds one repayment installment's schedule position, amounts, balance and status, with most
 * fields nullable.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class RepaymentInstallment(
    val principalAmount: Double? = null,
    val interestAmount: Double? = null,
    val savingsDepositAmount: Double? = null,
    val id: Int,
    val scheduleId: Int?,
    val installmentNumber: Int?,
    val dueDate: String?,
    val dueAmount: Double?,
    val paidAmount: Double?,
    val overdueAmount: Double? = 0.0,
    val totalInstallments: Int? = null,
    val balanceAmount: Double?,
    val status: String?
)
