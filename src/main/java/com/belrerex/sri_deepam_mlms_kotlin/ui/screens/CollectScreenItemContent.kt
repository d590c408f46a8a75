/*
 * Builds the summary dashboard shown as one item of a lazy list. Content reduces the constructor's
 * centre and collection-target lists to four figures and shows them as a 2x2 grid of tappable
 * cards; the figures are handed to separate per-card composables for display. The two MutableState
 * filters are shared with the caller, and every card tap writes the same value to both. Content is
 * an extension on LazyItemScope, so it can only be called from inside a lazy list item.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import java.text.NumberFormat
import java.util.Locale

/**
 * Lazy column item composable rendering the summary KPI dashboard.
 */
internal class CollectScreenItemContent(
    private val displayedCentres: List<Centre>,
    private val baseCentres: List<Centre>,
    private val allFilteredTargets: List<CollectionTarget>,
    private val appliedStatusFilter: MutableState<String>,
    private val tempStatusFilter: MutableState<String>,
    private val currencyFmt: NumberFormat
) {
    /**
     * Every figure is recomputed from the constructor lists on each recomposition; nothing is
     * cached or remembered apart from the click lambdas.
     */
    @Composable
    fun LazyItemScope.Content() {
                        // Summary panel: two rows of two 105dp-high cards.
                        run {
                            // When displayedCentres is empty, centres are counted from baseCentres
                            // instead, matching a centre to the targets by id or by name. Example:
                            // targets with centreIds {1, 2} and centreNames {"A"}, and base
                            // centres (id 1, "B") and (id 3, "A"), give 2, because the first
                            // matches by id and the second by name.
                            val totalCentresCount = if (displayedCentres.isNotEmpty()) displayedCentres.size else {
                                val dueCentreIds = allFilteredTargets.map { it.centreId }.toSet()
                                val dueCentreNames = allFilteredTargets.map { it.centreName }.toSet()
                                baseCentres.count { c ->
                                    c.id in dueCentreIds || c.name in dueCentreNames
                                }
                            }
                            // Counting with a predicate that is always true gives the list size,
                            // so each target counts once and duplicates are not merged.
                            val totalMembersDue = allFilteredTargets.count { true }
                            // Each target contributes totalCollectionAmount when it is set.
                            // Otherwise it contributes savingsDepositAmount (100.0 if null) plus
                            // targetAmount, or dueAmount, or 0. Example: savings null, target null
                            // and due 250 give 100 + 250 = 350. The sum is then rounded
                            // half-to-even and converted to Long, so 1234.5 becomes 1234.
                            val totalDueSum = allFilteredTargets.sumOf { t ->
                                t.totalCollectionAmount ?: ((t.savingsDepositAmount ?: 100.0) + (t.targetAmount ?: (t.dueAmount ?: 0.0)))
                            }.let { kotlin.math.round(it).toLong() }
                            // Only the exact, case-sensitive statuses PAID, SUBMITTED and VERIFIED
                            // count here. This sum always uses targetAmount plus savings (100.0 if
                            // null) and ignores totalCollectionAmount. It can therefore exceed the
                            // due sum: one paid target with totalCollectionAmount 200 and
                            // targetAmount 300 gives 200 due against 400 collected.
                            val totalCollectedSum = allFilteredTargets.filter { t ->
                                t.status == "PAID" || t.status == "SUBMITTED" || t.status == "VERIFIED"
                            }.sumOf { t -> (t.targetAmount ?: 0.0) + (t.savingsDepositAmount ?: 100.0) }.let { kotlin.math.round(it).toLong() }
                            // The zero check avoids dividing by zero when nothing is due. The
                            // result is not capped, so 450 collected of 900 gives 50.0 and 1200 of
                            // 1000 gives 120.0.
                            val collectedPct =
                                if (totalDueSum > 0L) totalCollectedSum.toDouble() / totalDueSum * 100 else 0.0
                            val collectedPctStr = String.format(Locale.US, "%.1f%%", collectedPct)
                            // The fraction is clamped to 0..1 because the collected sum may exceed
                            // the due sum; 1200 over 1000 yields 1.0.
                            val progressFraction = if (totalDueSum > 0L)
                                (totalCollectedSum.toFloat() / totalDueSum.toFloat()).coerceIn(0f, 1f)
                            else 0f

                            // 2-row layout
                            Column(
                                modifier = Modifier.padding(horizontal = 0.dp, vertical = 6.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Row 1: Total Centres | Total Members Due
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // remember is keyed on the two state holders, so the lambda is
                                    // rebuilt only if those objects change. Because it writes
                                    // .value when clicked, it always updates the current state.
                                    Surface(
                                        onClick = remember(appliedStatusFilter, tempStatusFilter) {
                                            {
                                                // The applied and temporary filters are set together
                                                // so both hold the same status after a tap.
                                                appliedStatusFilter.value = "ALL"
                                                tempStatusFilter.value = "ALL"
                                            }
                                        },
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(105.dp),
                                        shape = RoundedCornerShape(14.dp),
                                        color = Color.White,
                                        shadowElevation = 1.dp,
                                        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                                    ) {
                                        // totalCentresContent returns a function that is invoked
                                        // at once, while MembersDueContent in the neighbouring
                                        // card is called directly.
                                        totalCentresContent(totalCentresCount)()
                                    }
                                    Surface(
                                        onClick = remember(appliedStatusFilter, tempStatusFilter) {
                                            {
                                                appliedStatusFilter.value = "ALL"
                                                tempStatusFilter.value = "ALL"
                                            }
                                        },
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(105.dp),
                                        shape = RoundedCornerShape(14.dp),
                                        color = Color.White,
                                        shadowElevation = 1.dp,
                                        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                                    ) {
                                        // This card receives the target count from above, not a
                                        // count of distinct members.
                                        MembersDueContent(totalMembersDue)
                                    }
                                }

                                // Row 2: Total Due | Collected
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Surface(
                                        onClick = remember(appliedStatusFilter, tempStatusFilter) {
                                            {
                                                appliedStatusFilter.value = "ALL"
                                                tempStatusFilter.value = "ALL"
                                            }
                                        },
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(105.dp),
                                        shape = RoundedCornerShape(14.dp),
                                        color = Color.White,
                                        shadowElevation = 1.dp,
                                        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                                    ) {
                                        // TotalDueFooter is likewise called and then invoked, and
                                        // it receives the rounded Long due sum with the shared
                                        // formatter.
                                        TotalDueFooter(currencyFmt, totalDueSum)()
                                    }
                                    Surface(
                                        onClick = remember(appliedStatusFilter, tempStatusFilter) {
                                            {
                                                // This card sets the filter to PAID only, although
                                                // its collected sum also includes SUBMITTED and
                                                // VERIFIED targets.
                                                appliedStatusFilter.value = "PAID"
                                                tempStatusFilter.value = "PAID"
                                            }
                                        },
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(105.dp),
                                        shape = RoundedCornerShape(14.dp),
                                        color = Color.White,
                                        shadowElevation = 1.dp,
                                        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                                    ) {
                                        // It receives the clamped progressFraction, while
                                        // totalCollectedSum is passed unclamped and already
                                        // rounded.
                                        CollectSummaryContent(currencyFmt, totalCollectedSum, progressFraction)
                                    }
                                }
                            }
                        }

                        // The spacer sits outside the run block, adding 4dp below the panel on top
                        // of the Column's 6dp vertical padding.
                        Spacer(Modifier.height(4.dp))
    }
}
