/*
 * Wraps the inputs of loadCredits in a no-argument callback, so an event can start a credit load
 * by calling it. It keeps the MutableState holders rather than their values, so each call passes
 * the branch and search text set at that moment.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import kotlinx.coroutines.CoroutineScope

internal class LoadCreditsAction(
    private val scope: CoroutineScope,
    private val isLoadingCredit: MutableState<Boolean>,
    private val apiService: ApiService,
    private val selectedBranchForLedger: MutableState<Branch?>,
    private val creditSearchText: MutableState<String>,
    private val creditEntries: MutableState<List<DisbursementCreditResponse>>
) : () -> Unit {
    override fun invoke() {
        loadCredits(
            scope = scope,
            isLoadingCredit = isLoadingCredit,
            apiService = apiService,
            selectedBranchForLedger = selectedBranchForLedger,
            creditSearchText = creditSearchText,
            creditEntries = creditEntries
        )
    }
}
