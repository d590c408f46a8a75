/*
 * Holds a savings account's current balance, which may be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class SavingsAccount(
    val currentBalance: Double?
)
