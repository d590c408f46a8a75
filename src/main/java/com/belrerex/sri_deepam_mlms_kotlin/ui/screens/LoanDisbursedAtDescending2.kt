/*
 * File-private disbursedAt-descending order for loans, where a null disbursedAt compares as an
 * empty string and sorts last.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan

private val LoanDisbursedAtDescending: Comparator<Loan> = compareByDescending<Loan>{ it.disbursedAt ?: "" }
