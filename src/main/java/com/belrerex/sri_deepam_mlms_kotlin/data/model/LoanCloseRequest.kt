/*
 * Carries the settlement details for closing a loan, where only settlementAmount must be given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Omitted fields default to zero charge and waiver, CASH payment and no reference.
 */
data class LoanCloseRequest(
    val settlementAmount: Double,
    val preClosureCharge: Double? = 0.0,
    val waiverAmount: Double? = 0.0,
    val paymentMode: String = "CASH",
    val referenceNumber: String? = null,
    val remarks: String? = null
)
