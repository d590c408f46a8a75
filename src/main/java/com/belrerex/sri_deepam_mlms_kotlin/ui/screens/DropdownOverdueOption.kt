/*
 * Immutable record of member, loan, name, code and amount, whose installment fields default to
 * null when not passed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

data class DropdownOverdueOption(
    val memberId: Int,
    val loanId: Int,
    val installmentId: Int? = null,
    val installmentNumber: Int? = null,
    val name: String,
    val code: String,
    val amount: Int
)
