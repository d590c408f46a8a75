/*
 * Sorts loans by disbursedAt descending, with null treated as empty and placed last, then breaks
 * ties by id descending.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan

internal val LoanIdThenDescending: Comparator<Loan> = compareByDescending<Loan>{ it.disbursedAt ?: "" }.thenByDescending { it.id }
