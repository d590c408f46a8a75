/*
 * Renders the credit tab's summary card. It derives a total, a distinct-member count and an
 * average from the current credit entries. It then passes these figures, with the shared search,
 * loading, branch and service state, to FundManagementCreditContent inside a white, bordered,
 * rounded card. Because the entries list is read during composition, a change to that shared state
 * recomposes the card with fresh figures.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope

internal class CreditSectionItem(
    private val creditEntries: MutableState<List<DisbursementCreditResponse>>,
    private val currencyFormat: DecimalFormat,
    private val creditSearchText: MutableState<String>,
    private val scope: CoroutineScope,
    private val isLoadingCredit: MutableState<Boolean>,
    private val apiService: ApiService,
    private val selectedBranchForLedger: MutableState<Branch?>,
) {
    @Composable
    operator fun invoke() {
        val totalCredit: Double = creditEntries.value.sumOf { it.amount }
        // Each memberId is counted once, so one member with three entries adds one to the count.
        val memberCount: Int = creditEntries.value.map { it.memberId }.distinct().size
        // Average per entry, not per member; the empty check avoids dividing zero by zero, e.g.
        // entries of 100 and 300 give 200.
        val avgCredit: Double = if (creditEntries.value.isEmpty()) 0.0 else totalCredit / creditEntries.value.size

        // The card body gets the same shared state objects, so edits made there to search text,
        // loading or entries are seen by this class too.
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Color(0xFFE2E8F0)), content = { FundManagementCreditContent(currencyFormat, totalCredit, memberCount, avgCredit, creditEntries, creditSearchText, scope, isLoadingCredit, apiService, selectedBranchForLedger) })
    }
}
