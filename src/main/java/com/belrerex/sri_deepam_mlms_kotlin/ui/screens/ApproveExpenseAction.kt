/*
 * No-argument callback that selects its expense for verification and marks the pending choice as
 * an approval.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse

internal class ApproveExpenseAction(
    private val expense: ExpenseResponse,
    private val expenseToVerifyState: MutableState<ExpenseResponse?>,
    private val isApprovingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expenseToVerifyState.value = expense
        // Writing true here is the only difference from RejectExpenseAction, which writes false to
        // the same state.
        isApprovingState.value = true
    }
}
