/*
 * Triggers an end-of-day data load as a plain callback: each invocation launches loadEodData in
 * the given scope, passing the API service, branch id and the shared Compose state it fills.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * As a () -> Unit, an instance fits wherever a no-argument callback is expected.
 */
internal class EodLoadLauncher(
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val userBranchId: Long?,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val errorMessage: androidx.compose.runtime.MutableState<String>,
    private val branches: androidx.compose.runtime.MutableState<List<com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch>>,
    private val selectedBranchId: androidx.compose.runtime.MutableState<Long?>,
    private val selectedDate: androidx.compose.runtime.MutableState<String>,
    private val summary: androidx.compose.runtime.MutableState<com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse?>
) : () -> Unit {

    override fun invoke() {
        // Each call starts a new coroutine and returns at once; nothing here cancels or merges
        // overlapping loads.
        scope.launch {
            loadEodData(
                apiService = apiService,
                userBranchId = userBranchId,
                isLoading = isLoading,
                errorMessage = errorMessage,
                branches = branches,
                selectedBranchId = selectedBranchId,
                selectedDate = selectedDate,
                summary = summary
            )
        }
    }
}
