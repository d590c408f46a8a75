/*
 * Renders one lazy-list item for the credit/debit screen: a fixed description text above a row of
 * two matching bordered chips, the first filled by CreditDebitBadgeContent with the badge date and
 * the second by CreditDebitBranchContent with the branch name. Both strings are captured at
 * construction, so showing new values means creating a new instance.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200

internal class CreditDebitItemContent(
    private val badgeDate: String,
    private val displayBranchName: String,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The column's 6.dp spacing plus the row's 2.dp top padding puts 8.dp between the
        // description and the chips.
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                "Daily cash inflows, disbursements, and branch liquidity summary.",
                color = Slate500,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 18.sp,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(top = 2.dp),
            ) {
                // Both chips use the same 6.dp rounded white surface with a 1.dp Slate200 border,
                // so only their content differs.
                Surface(shape = RoundedCornerShape(6.dp), color = Color.White, border = BorderStroke(1.dp, Slate200)) {
                    CreditDebitBadgeContent(
                        badgeDate = badgeDate,
                    )
                }
                Surface(shape = RoundedCornerShape(6.dp), color = Color.White, border = BorderStroke(1.dp, Slate200)) { CreditDebitBranchContent(displayBranchName) }
            }
        }
    }
}
