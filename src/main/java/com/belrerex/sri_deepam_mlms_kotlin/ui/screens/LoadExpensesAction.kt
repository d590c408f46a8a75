/*
 * Wraps a fixed set of services and screen state holders into a no-argument action, so callers can
 * trigger an expense load without passing that state around. Each call forwards every captured
 * value to loadExpensesData unchanged.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * Load expenses action lambda
 */
class LoadExpensesAction(
    private val coroutineScope: CoroutineScope,
    private val apiService: ApiService,
    private val isBranchManager: Boolean,
    private val userBranchId: Long?,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val isRefreshing: MutableState<Boolean>,
    private val branches: MutableState<List<Branch>>,
    private val appliedBranchId: MutableState<Long?>,
    private val appliedStatus: MutableState<String>,
    private val expenses: MutableState<List<ExpenseResponse>>
) : () -> Unit {
    override operator fun invoke() {
        // isPullToRefresh is always false here, which marks this as a regular load rather than a
        // pull-to-refresh. The MutableState holders are passed as the same objects, so any value
        // loadExpensesData writes into them is seen by everything reading those states.
        loadExpensesData(
            coroutineScope,
            apiService,
            isBranchManager,
            userBranchId,
            isLoading,
            errorMessage,
            isRefreshing,
            branches,
            appliedBranchId,
            appliedStatus,
            expenses,
            isPullToRefresh = false
        )
    }
}
