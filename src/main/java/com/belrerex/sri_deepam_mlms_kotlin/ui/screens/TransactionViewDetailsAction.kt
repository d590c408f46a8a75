/*
 * Binds one transaction to a details callback, so invoking this no-argument action passes that
 * transaction to the callback.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction

private class TransactionViewDetailsAction(
    private val onViewDetails: (CreditDebitTransaction) -> Unit,
    private val tx: CreditDebitTransaction,
) : () -> Unit {
    override fun invoke() = onViewDetails(tx)
}
