/*
 * Draws the body of one branch's credit/debit card as a callable object that the caller passes
 * wherever a `ColumnScope` content lambda is expected. Every value comes in through the
 * constructor: the branch record, a shared currency formatter, and badge and net-flow text and
 * colours that the caller has already worked out. The layout runs top to bottom as a header with
 * the branch name and a status badge, a divider, opening and closing balances, credit and debit
 * totals, another divider, and the net flow line. The class holds no state, so the same inputs
 * always give the same output.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitBranchLiquidity

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate800
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRed

// ============================================================================
// Card content for one branch in the credit/debit section
// ============================================================================

internal class CreditDebitSectionContent(
    private val badgeBg: Color,
    private val badgeBorder: Color,
    private val branch: CreditDebitBranchLiquidity,
    private val badgeText: String,
    private val badgeColor: Color,
    private val currencyFmt: DecimalFormat,
    private val bNetFormatted: String,
    private val bNetColor: Color,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Compose calls this override when it invokes the object as a lambda. Nothing drawn here reads
     * `cardScope`, so all layout comes from the constructor values and the nested Column below.
     */
    @Composable
    override fun invoke(
        cardScope: ColumnScope,
    ) {
        // The 16dp padding insets the whole card body. The 10dp spacing puts an even gap between
        // the header row, each divider and each data row.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // `SpaceBetween` pushes the name block to the left edge and the badge to the right.
            // `Alignment.Top` keeps the badge level with the name line when the two-line block on
            // the left is taller.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column {
                    // Kotlin's `uppercase()` does not depend on the device locale, so the name
                    // looks the same on every device.
                    Text(
                        text = branch.branchName.uppercase(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = Brand900,
                        letterSpacing = 0.5.sp,
                    )
                    Text(
                        text = "0 transactions",
                        fontSize = 11.sp,
                        color = Slate400,
                    )
                }
                // The badge is a pill with 12dp corners, filled with `badgeBg` and edged with a
                // 1dp `badgeBorder` stroke. Its inner text and colour are drawn by
                // `CreditDebitBadgeContent`.
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = badgeBg,
                    border = BorderStroke(1.dp, badgeBorder),
                ) {
                    CreditDebitBadgeContent(badgeText, badgeColor)
                }
            }

            Divider(thickness = 1.dp, color = Slate100)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both balance columns take `weight(1f)`, so they share the width left after the
                // 16dp gap equally. The closing balance therefore starts at the same point
                // whatever length the opening amount has.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "OPENING BALANCE",
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Slate400,
                        letterSpacing = 0.5.sp,
                    )
                    // The rupee sign is joined in front of whatever `currencyFmt` produces, and
                    // that formatter's pattern decides grouping and decimals. For example, with a
                    // pattern such as `"#,##0.00"`, an amount of 12345.5 would show as
                    // "₹12,345.50".
                    Text(
                        text = "₹" + currencyFmt.format(branch.openingBalance),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = Slate800,
                    )
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "CLOSING BALANCE",
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Slate400,
                        letterSpacing = 0.5.sp,
                    )
                    Text(
                        text = "₹" + currencyFmt.format(branch.closingBalance),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = Slate800,
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each label-and-amount pair sits in its own weighted Row, so credits fill the
                // left half and debits the right. Within each pair, the 4dp spacing keeps the
                // amount close to its label.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Credits (IN):",
                        fontSize = 11.sp,
                        color = Slate500,
                    )
                    // The "+" is fixed text and green is a fixed colour, so neither depends on the
                    // amount. The debit amount below works the same way, with a literal "-" and
                    // red.
                    Text(
                        text = "+₹" + currencyFmt.format(branch.totalCredits),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = StatusGreen,
                    )
                }
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Debits (OUT):",
                        fontSize = 11.sp,
                        color = Slate500,
                    )
                    Text(
                        text = "-₹" + currencyFmt.format(branch.totalDebits),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = StatusRed,
                    )
                }
            }

            // This divider separates the per-direction totals from the single net figure
            // underneath.
            Divider(thickness = 1.dp, color = Slate100)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Net Flow",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    color = Slate500,
                )
                // Unlike the credit and debit amounts, both the text and the colour here come from
                // the caller. Whatever sign, symbol and colour the caller chose for the net value
                // appear unchanged.
                Text(
                    text = bNetFormatted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = bNetColor,
                )
            }
        }
    }
}
