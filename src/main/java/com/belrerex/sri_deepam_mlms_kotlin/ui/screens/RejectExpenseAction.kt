/*
 * No-argument callback that selects its expense for verification and marks the pending choice as a
 * rejection.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse

internal class RejectExpenseAction(
    private val expense: ExpenseResponse,
    private val expenseToVerifyState: MutableState<ExpenseResponse?>,
    private val isApprovingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expenseToVerifyState.value = expense
        // Writing false marks rejection, while ApproveExpenseAction writes true to the same state.
        isApprovingState.value = false
    }
}
