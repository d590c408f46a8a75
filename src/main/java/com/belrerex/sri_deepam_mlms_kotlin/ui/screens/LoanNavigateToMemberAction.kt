/*
 * Passes the current loan's member id to a navigation callback when invoked. memberId must be
 * non-null at that moment, or the `!!` throws.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication

internal class LoanNavigateToMemberAction(
    private val onNavigateToMember: (Int) -> Unit,
    private val currentLoan: MutableState<LoanApplication>
) : Function0<Unit> {
  override operator fun invoke() {
    onNavigateToMember(currentLoan.value.memberId!!)
  }
}
