/*
 * No-argument callback that sets the shared receipt-viewing state to its expense and leaves the
 * verification states untouched.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse

internal class ViewReceiptAction(
    private val expense: ExpenseResponse,
    private val viewingReceiptExpenseState: MutableState<ExpenseResponse?>,
) : () -> Unit {
    override fun invoke() {
        viewingReceiptExpenseState.value = expense
    }
}
