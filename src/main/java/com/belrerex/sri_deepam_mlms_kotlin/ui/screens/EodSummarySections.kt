package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import java.text.DecimalFormat

// Sections of the EOD summary list (EodSummaryLazyContent).

@Composable
private fun EodCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Column(Modifier.padding(vertical = 12.dp)) {
            Text(title, Modifier.padding(horizontal = 14.dp), color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
            content()
        }
    }
}

/** A label and its rupee amount, read together by accessibility services. */
@Composable
private fun EodAmountRow(label: String, amount: Double?, currencyFmt: DecimalFormat, bold: Boolean = false) {
    Row(
        Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}.padding(horizontal = 14.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        val weight = if (bold) FontWeight.Bold else FontWeight.Normal
        Text(label, color = Color(0xFF475569), fontSize = 12.5.sp, fontWeight = weight)
        Text("₹" + currencyFmt.format(amount ?: 0.0), color = Navy, fontSize = 13.sp, fontWeight = weight)
    }
}

/** Demand and what was collected against it, by component and by channel. */
@Composable
internal fun summaryCurrency(response: EodSummaryResponse, currencyFmt: DecimalFormat) {
    EodCard("COLLECTIONS") {
        EodAmountRow("Total Demand", response.totalDemand, currencyFmt)
        EodAmountRow("Total Collected", response.totalCollected, currencyFmt, bold = true)
        EodAmountRow("Principal", response.totalPrincipalCollected, currencyFmt)
        EodAmountRow("Interest", response.totalInterestCollected, currencyFmt)
        EodAmountRow("Savings", response.totalSavingsCollected, currencyFmt)
        EodAmountRow("Penalty", response.totalPenaltyCollected, currencyFmt)
        EodAmountRow("Cash", response.cashCollections, currencyFmt)
        EodAmountRow("Digital", response.digitalCollections, currencyFmt)
        EodAmountRow("Processing Fees", response.totalProcessingFeesCollected, currencyFmt)
    }
}

/** Cash position of the day, from the opening to the system closing balance. */
@Composable
internal fun summaryMiddle(currencyFmt: DecimalFormat, response: EodSummaryResponse) {
    EodCard("CASH POSITION") {
        EodAmountRow("Opening Balance", response.openingBalance, currencyFmt)
        EodAmountRow("(+) Collections", response.totalCollected, currencyFmt)
        EodAmountRow("(-) Disbursements", response.totalDisbursed, currencyFmt)
        EodAmountRow("(-) Expenses", response.totalExpenses, currencyFmt)
        EodAmountRow("Net Cash Flow", response.netCashFlow, currencyFmt)
        HorizontalDivider(color = Color(0xFFE2E8F0))
        EodClosingBalanceContent(currencyFmt, response.closingBalance ?: 0.0)
    }
}

/** Four counts of the branch: centres, groups, members and active borrowers. */
@Composable
internal fun summaryFour(response: EodSummaryResponse) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(
            "Centres" to response.totalCentres, "Groups" to response.totalGroups,
            "Members" to response.totalMembers, "Borrowers" to response.activeBorrowers
        ).forEach { (label, count) ->
            Card(
                modifier = Modifier.weight(1f).semantics(mergeDescendants = true) {},
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
            ) {
                Column(Modifier.fillMaxWidth().padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("${count ?: 0}", color = Navy, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    Text(label, color = Color(0xFF64748B), fontSize = 10.5.sp)
                }
            }
        }
    }
}

/** Label of the close-day button. */
@Composable
internal fun closeButtonLabel() {
    Text("Close EOD", color = Color.White, fontWeight = FontWeight.Bold)
}
