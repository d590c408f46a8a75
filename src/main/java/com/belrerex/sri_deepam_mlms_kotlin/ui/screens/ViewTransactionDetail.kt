/*
 * Stores the given transaction as the one whose detail is shown. Because the parameter is
 * non-null, this call can only set the value, never clear it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction

internal class ViewTransactionDetail(
    private val viewingTransactionDetail: MutableState<CreditDebitTransaction?>
) : Function1<CreditDebitTransaction, Unit> {
   override operator fun invoke(transaction: CreditDebitTransaction) {
      // Replaces any transaction already stored there.
      this.viewingTransactionDetail.value = transaction;
   }
}
