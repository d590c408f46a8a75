/*
 * Orders loans by their disbursedAt text, descending, so loans without a disbursedAt sort last.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan

internal val LoanDisbursedAtDescending = compareByDescending<Loan>{ it.disbursedAt ?: "" }
