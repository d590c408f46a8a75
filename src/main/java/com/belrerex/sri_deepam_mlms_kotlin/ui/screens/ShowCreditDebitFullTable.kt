/*
 * Marks the credit and debit report as the module whose full table is being viewed, replacing any
 * other module stored there.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowCreditDebitFullTable(private val viewingFullTableFor: MutableState<ReportModule?>) :
   Function0<Unit> {
   override operator fun invoke() {
      this.viewingFullTableFor.value = ReportModule.CREDIT_DEBIT;
   }
}
