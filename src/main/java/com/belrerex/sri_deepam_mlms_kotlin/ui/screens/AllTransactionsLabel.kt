/*
 * Renders the label for the "All" filter option, with a count of the transactions in the given
 * list. One flag switches it between a selected style and an unselected style.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction

internal class AllTransactionsLabel(
    private val allTransactions: List<CreditDebitTransaction>,
    private val isAll: Boolean,
) {
    @Composable
    operator fun invoke() {
        // The count is the list size when this composes, so an empty list shows "All (0)". When
        // selected, the text is white and bold; otherwise it uses a fixed color and semibold
        // weight.
        Text(
            "All (${allTransactions.size})",
            Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = if (isAll) Color.White else Color(0xFF475569),
            fontSize = 12.sp,
            fontWeight = if (isAll) FontWeight.Bold else FontWeight.SemiBold,
        )
    }
}
