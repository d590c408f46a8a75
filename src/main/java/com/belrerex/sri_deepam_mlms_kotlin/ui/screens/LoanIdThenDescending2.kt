/*
 * File-private order that sorts by disbursedAt descending as text and breaks ties by id
 * descending.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan

private val LoanIdThenDescending: Comparator<Loan> = compareByDescending<Loan>{ it.disbursedAt ?: "" }.thenByDescending { it.id }
