/*
 * Comparator that orders loan applications by id, with the largest id first.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication

internal val LoanApplicationIdDescending = compareByDescending<LoanApplication> { it.id }
