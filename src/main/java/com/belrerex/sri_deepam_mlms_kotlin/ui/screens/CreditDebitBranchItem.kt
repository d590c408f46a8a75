/*
 * Renders one branch liquidity row of a lazy list. The index picks a CreditDebitBranchLiquidity,
 * then a status badge and a signed net figure are worked out from it. The card body is handed to
 * creditDebitBranchCardContent along with the same DecimalFormat.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitBranchLiquidity
import java.text.DecimalFormat
import kotlin.math.abs
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreenBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreenBorder
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRedBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRedBorder

/**
 * Item content for the branch liquidity rows in CreditDebitSection.
 * Shows one CreditDebitBranchLiquidity card with its balance badge and net movement.
 */
class CreditDebitBranchItem(
    private val items: List<CreditDebitBranchLiquidity>,
    private val currencyFmt: DecimalFormat,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws instead of drawing a card.
        val bal = items[index]
        // The badge compares only the opening and closing balances: 1000 then 1200 gives Surplus,
        // 1000 then 800 gives Deficit, and equal values give Balanced.
        val balanced = bal.openingBalance == bal.closingBalance
        val surplus = bal.closingBalance > bal.openingBalance
        val badgeLabel = if (balanced) "Balanced" else if (surplus) "Surplus" else "Deficit"
        // Only a deficit is shown in red; balanced and surplus share the green badge
        val deficit = !balanced && !surplus
        val closingBadgeBg = if (deficit) StatusRedBg else StatusGreenBg
        val closingBadgeBorder = if (deficit) StatusRedBorder else StatusGreenBorder
        val closingBadgeColor = if (deficit) StatusRed else StatusGreen
        // Net comes from credits and debits rather than the balances, so it is worked out
        // separately from the badge; a net of zero counts as positive and shows green.
        val net = bal.totalCredits - bal.totalDebits
        // The sign is written out and only the magnitude is formatted through abs, so credits 500
        // and debits 700 show a minus, the currency sign, then 200.
        val netStr = if (net >= 0) "+\u20B9${currencyFmt.format(net)}" else "-\u20B9${currencyFmt.format(abs(net))}"
        val netColor = if (net >= 0) StatusGreen else StatusRed

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(1.dp, Slate200),
            content = creditDebitBranchCardContent(closingBadgeBg, closingBadgeBorder, bal, badgeLabel, closingBadgeColor, currencyFmt, netStr, netColor),
        )
    }
}
