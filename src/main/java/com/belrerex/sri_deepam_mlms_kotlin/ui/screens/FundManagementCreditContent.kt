/*
 * Renders the credit view of fund management inside a parent column: four metric cards, a search
 * bar, then a table of disbursement credit entries. Total credit, contributor count and average
 * come in as precomputed parameters, while the entry count is read from creditEntries itself. The
 * mutable state holders are shared with CreditSearchSection together with the coroutine scope,
 * ApiService and selected branch. Whatever ends up in isLoadingCredit and creditEntries decides,
 * on each recomposition, whether a spinner, an empty message or the table is shown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SecondaryBlue

import java.text.DecimalFormat

import kotlinx.coroutines.CoroutineScope

/**
 * Declared as a ColumnScope extension, so it can only be called from inside a Column; the weight
 * modifiers below come from each Row's own scope.
 */
@Composable
internal fun ColumnScope.FundManagementCreditContent(
    currencyFormat: DecimalFormat,
    totalCredit: Double,
    uniqueMemberCount: Int,
    avgCredit: Double,
    creditEntries: MutableState<List<DisbursementCreditResponse>>,
    creditSearchText: MutableState<String>,
    scope: CoroutineScope,
    isLoadingCredit: MutableState<Boolean>,
    apiService: ApiService,
    selectedBranchForLedger: MutableState<Branch?>
) {
    Column(Modifier.fillMaxWidth().padding(14.dp)) {

        // Metrics
        Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp), Alignment.Top) {
            // Both cards use weight(1f), so they split the row equally after the 8dp gap. Value
            // formatting is whatever DecimalFormat pattern the caller passes in, prefixed with a
            // rupee sign.
            FundMetricCard(
                Modifier.weight(1f),
                "TOTAL CREDIT",
                "₹${currencyFormat.format(totalCredit)}",
                "Gifts collected",
                icon = Icons.Default.Wallet,
                iconBg = Color(0xFF16A34A),
                onClick = {}
            )

            // The count is shown as given by the caller; it is not derived from creditEntries
            // here.
            FundMetricCard(
                Modifier.weight(1f),
                "CONTRIBUTORS",
                "$uniqueMemberCount",
                "Distinct members",
                icon = Icons.Default.Person,
                iconBg = SecondaryBlue,
                onClick = {}
            )
        }

        Spacer(Modifier.height(8.dp))

        Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp), Alignment.Top) {
            // Unlike the other three cards, this value is read from the shared list state, so it
            // changes as soon as creditEntries is replaced.
            FundMetricCard(
                Modifier.weight(1f),
                "TOTAL ENTRIES",
                "${creditEntries.value.size}",
                "Credit records",
                icon = Icons.Default.Receipt,
                iconBg = Navy,
                onClick = {}
            )

            // avgCredit is formatted with the same currencyFormat as the total, so both cards show
            // the same number style.
            FundMetricCard(
                Modifier.weight(1f),
                "AVERAGE / ENTRY",
                "₹${currencyFormat.format(avgCredit)}",
                "Per contribution",
                icon = Icons.Default.TrendingUp,
                iconBg = Color(0xFFD97706),
                onClick = {}
            )
        }

        Spacer(Modifier.height(16.dp))

        // Filter bar
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFF8FAFC),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0))
        ) {
            // Receives the same state objects that the table below reads, so any value written to
            // creditEntries or isLoadingCredit redraws this whole composable.
            CreditSearchSection(
                creditSearchText,
                scope,
                isLoadingCredit,
                apiService,
                selectedBranchForLedger,
                creditEntries
            )
        }

        Spacer(Modifier.height(14.dp))

        // Credit table
        if (isLoadingCredit.value) {
            Box(Modifier.fillMaxWidth().padding(32.dp), Alignment.Center) {
                CircularProgressIndicator(Modifier.size(28.dp), color = Navy)
            }
        } else if (creditEntries.value.isEmpty()) {
            Box(Modifier.fillMaxWidth().padding(32.dp), Alignment.Center) {
                Text(
                    "No disbursement credit entries recorded yet.",
                    color = Color.Gray,
                    fontSize = 13.sp
                )
            }
        } else {
            // One ScrollState is shared by the header and every data row, so dragging any of them
            // scrolls all of them together and the columns stay aligned. Because it is remembered
            // inside this branch, the scroll position is dropped whenever the spinner or empty
            // message replaces the table.
            val hScroll = rememberScrollState()
            Column(
                Modifier.fillMaxWidth()
                    .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(8.dp))
            ) {
                // Header
                Row(
                    Modifier.fillMaxWidth()
                        .background(Color(0xFFF8FAFC))
                        .horizontalScroll(hScroll)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // These widths must match the widths used in each data row below, in the same
                    // order; together they total 850dp. The 130dp purpose column includes the
                    // badge's 8dp end padding.
                    listOf(
                        "DATE" to 90,
                        "MEMBER" to 150,
                        "BRANCH" to 120,
                        "AMOUNT" to 100,
                        "PURPOSE" to 130,
                        "RECORDED BY" to 120,
                        "REMARKS" to 140
                    ).forEach { (label, w) ->
                        Text(
                            label,
                            Modifier.width(w.dp),
                            color = Color(0xFF64748B),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))

                // Rows are composed eagerly for every entry rather than lazily. Odd indices get
                // the light background, so rows 1, 3, 5 are tinted and 0, 2, 4 are white.
                creditEntries.value.forEachIndexed { i, e ->
                    Row(
                        Modifier.fillMaxWidth()
                            .horizontalScroll(hScroll)
                            .background(if (i % 2 == 1) Color(0xFFF8FAFC) else Color.White)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The date falls back from entryDate to the first ten characters of
                        // createdAt, and to "-" when both are null.
                        Text(
                            e.entryDate ?: e.createdAt?.take(10) ?: "-",
                            Modifier.width(90.dp),
                            color = Color.Black,
                            fontSize = 12.sp
                        )
                        // Name and code are stacked in one 150dp column, and neither has a null
                        // fallback.
                        Column(Modifier.width(150.dp)) {
                            Text(
                                e.memberName,
                                color = Color.Black,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(e.memberCode, color = Color.Gray, fontSize = 10.sp)
                        }
                        Text(
                            e.branchName ?: "-",
                            Modifier.width(120.dp),
                            color = Color.Black,
                            fontSize = 12.sp
                        )
                        // Every amount gets a "+" prefix and green colour whatever its sign,
                        // because this table lists credits only.
                        Text(
                            "+ ₹${currencyFormat.format(e.amount)}",
                            Modifier.width(100.dp),
                            color = Color(0xFF16A34A),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The width is applied before the padding, so the 130dp slot keeps its
                        // size and the badge gets 122dp plus an 8dp gap before the next column.
                        Surface(
                            modifier=Modifier.width(130.dp).padding(end = 8.dp),
                            shape=RoundedCornerShape(12.dp),
                            color = Color(0xFFEFF6FF)
                        ) {
                            // The whole entry is passed, so PurposeBadge decides which fields to
                            // display.
                            PurposeBadge(e)
                        }
                        Text(
                            e.recordedByUsername,
                            Modifier.width(120.dp),
                            color = Color.Black,
                            fontSize = 12.sp
                        )
                        Text(
                            e.remarks ?: "-",
                            Modifier.width(140.dp),
                            color = Color.Gray,
                            fontSize = 11.sp
                        )
                    }

                    // Dividers go only between rows. With five entries, dividers follow indices 0
                    // to 3 and none follows the last row, which already meets the outer border.
                    if (i < creditEntries.value.size - 1)
                        Divider(thickness = 1.dp, color = Color(0xFFF1F5F9))
                }
            }
        }
    }
}
