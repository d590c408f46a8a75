/*
 * Wraps the cash book ledger content in a full-width white card with rounded corners and a thin
 * grey border, as one item of a lazy list. Every argument is passed unchanged to
 * CashBookLedgerContent, so the branch choice, date range, loading flag, entries and error message
 * live in state holders owned by the caller and shared with that content.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashBookEntryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope

/**
 * Being an extension on LazyItemScope, it can only be called inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.LedgerItem(
    branchDropdownExpanded: MutableState<Boolean>,
    selectedBranchForLedger: MutableState<Branch?>,
    userRole: String?,
    branches: MutableState<List<Branch>>,
    context: Context,
    ledgerFromDate: MutableState<String>,
    ledgerToDate: MutableState<String>,
    scope: CoroutineScope,
    isLoadingLedger: MutableState<Boolean>,
    apiService: ApiService,
    cashBookEntries: MutableState<List<CashBookEntryRow>>,
    errorMessage: MutableState<String?>,
    currencyFormat: DecimalFormat
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        // The states go in as MutableState holders rather than their values, so the content can
        // read and replace them and the caller sees the same state.
        CashBookLedgerContent(
            branchDropdownExpanded = branchDropdownExpanded,
            selectedBranchForLedger = selectedBranchForLedger,
            userRole = userRole,
            branches = branches,
            context = context,
            ledgerFromDate = ledgerFromDate,
            ledgerToDate = ledgerToDate,
            scope = scope,
            isLoadingLedger = isLoadingLedger,
            apiService = apiService,
            cashBookEntries = cashBookEntries,
            errorMessage = errorMessage,
            currencyFormat = currencyFormat
        )
    }
}
