/*
 * Renders a two-by-two grid of fund summary cards inside a lazy list item, from figures and a role
 * string supplied at construction. Content reads these values during composition and lays out two
 * rows, each holding two equal-width FundMetricCard calls. Each card's info action writes a title
 * and a body into the two shared MutableState holders, so any composable observing them can show
 * the matching explanation. When the role string equals SUPER_ADMIN, the first two cards switch
 * their subtitles and the second card switches its figure.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.CorporateFare
import androidx.compose.material.icons.filled.Domain
import androidx.compose.material.icons.filled.TrendingDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorRed

/**
 * The two MutableState fields are only written here, never read. Every info callback sets both
 * fields together, so the title and content always describe the same card.
 */
internal class FundManagementItem(
    private val currencyFormat: java.text.DecimalFormat,
    private val totalBalance: Double,
    private val userRole: String,
    private val activeInfoDialogTitle: MutableState<String?>,
    private val activeInfoDialogContent: MutableState<String?>,
    private val totalBranchBalance: Double,
    private val headOfficeBalance: Double,
    private val branchCount: Int,
    private val lowestBranchBalance: Double,
    private val lowestBranchName: String,
) {
    @Composable
    fun LazyItemScope.Content() {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Modifier.weight(1f) on both cards in a row splits the row's width
                        // equally after the 10 dp gap. Alignment.Top keeps cards of different
                        // heights aligned at their top edges.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Amounts get a rupee prefix and go through the injected
                            // DecimalFormat, so grouping and decimal places follow that format's
                            // pattern.
                            FundMetricCard(
                                modifier = Modifier.weight(1f),
                                label = "TOTAL BALANCE",
                                value = "₹${currencyFormat.format(totalBalance)}",
                                subtitle = if (userRole == "SUPER_ADMIN") "Head Office Reserve" else "Available Balance",
                                icon = Icons.Default.AccountBalance,
                                iconColor = Color(0xFF3B82F6),
                                onInfoClick = { activeInfoDialogTitle.value = "Total Balance"; activeInfoDialogContent.value = "Total balance represents the available funds in the system." }
                            )
                            // The check is an exact string match. SUPER_ADMIN gets the branch
                            // total, and any other value, including a differently cased one, gets
                            // the head office balance. For example, role ADMIN with
                            // headOfficeBalance 12000.0 shows HEAD OFFICE BALANCE with 12000
                            // formatted.
                            val halfTitle = if (userRole == "SUPER_ADMIN") "TOTAL ALLOCATED" else "HEAD OFFICE BALANCE"
                            val halfValue = "₹${currencyFormat.format(if (userRole == "SUPER_ADMIN") totalBranchBalance else headOfficeBalance)}"
                            val halfSubtitle = if (userRole == "SUPER_ADMIN") "Across all branches" else "Head Office Account"
                            // The info text repeats the same role check, so the dialog title and
                            // body always match the label this card shows.
                            FundMetricCard(
                                modifier = Modifier.weight(1f),
                                label = halfTitle,
                                value = halfValue,
                                subtitle = halfSubtitle,
                                icon = Icons.Default.CorporateFare,
                                iconColor = Color(0xFF10B981),
                                onInfoClick = { activeInfoDialogTitle.value = if (userRole == "SUPER_ADMIN") "Total Allocated" else "Head Office Balance"; activeInfoDialogContent.value = if (userRole == "SUPER_ADMIN") "Total allocated represents the sum of all funds transferred to individual branches." else "This is the balance of the Head Office account." }
                            )
                        }
                        
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The branch count is shown as a plain integer, without the currency
                            // formatter or the rupee prefix.
                            FundMetricCard(
                                modifier = Modifier.weight(1f),
                                label = "BRANCHES",
                                value = branchCount.toString(),
                                subtitle = "Active fund accounts",
                                icon = Icons.Default.Domain,
                                iconColor = Color(0xFF8B5CF6),
                                onInfoClick = { activeInfoDialogTitle.value = "Branches"; activeInfoDialogContent.value = "Total number of active branch fund accounts." }
                            )
                            // The accent becomes ErrorRed only when the balance is strictly below
                            // 50000.0, and otherwise stays amber. For example, 49999.5 turns red,
                            // while exactly 50000.0 stays amber. The subtitle shows
                            // lowestBranchName exactly as it was passed in.
                            FundMetricCard(
                                modifier = Modifier.weight(1f),
                                label = "LOWEST BRANCH BALANCE",
                                value = "₹${currencyFormat.format(lowestBranchBalance)}",
                                subtitle = lowestBranchName,
                                accentColor = if (lowestBranchBalance < 50000.0) ErrorRed else Color(0xFFF59E0B),
                                icon = Icons.Default.TrendingDown,
                                iconColor = Color(0xFFF97316),
                                onInfoClick = { activeInfoDialogTitle.value = "Lowest Branch Balance"; activeInfoDialogContent.value = "This branch has the lowest balance among all branches." }
                            )
                        }
                    }
                                }
}
