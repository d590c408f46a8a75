/*
 * Draws the header block of a lazy list item: a title with an info icon and a subtitle, a button
 * that calls onViewFull, then a row of three filter chips. The chips share one piece of state,
 * txFilterType, which the caller owns. Tapping a chip writes "ALL", "CREDIT" or "DEBIT" into it.
 * That write triggers recomposition, and the chip whose string equals the new value gets the
 * Brand900 background while the others fall back to the light grey. Only the ALL chip receives
 * allTransactions.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900

/**
 * txFilterType is read and written here and may be read elsewhere. A value outside the three chip
 * strings leaves every chip unhighlighted.
 */
@Composable
fun LazyItemScope.CreditDebitFilterItem(onViewFull: () -> Unit, txFilterType: MutableState<String>, allTransactions: List<CreditDebitTransaction>) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text("All Credit & Debit Transactions", color = Brand900, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Icon(Icons.Outlined.Info, contentDescription = null, modifier = Modifier.size(15.dp), tint = Slate400)
                }
                Text("Real-time ledger audit trail", color = Slate500, fontSize = 12.sp, modifier = Modifier.padding(top = 2.dp))
            }
            // The click goes straight to onViewFull with no state change here. The button is fixed
            // at 32dp so it stays small beside the title.
            IconButton(onClick = onViewFull, modifier = Modifier.size(32.dp)) {
                ViewFullIcon()
            }
        }
        // Filter chips: ALL / CREDIT / DEBIT
        Row(
            modifier = Modifier.padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The comparison is exact and case-sensitive, so "all" would not count as selected.
            val isAll = txFilterType.value == "ALL"
            // remember is keyed on the state object, so the same click lambda is reused across
            // recompositions. A different state instance gets a fresh lambda that writes to it.
            Surface(
                modifier = Modifier.clickable(onClick = remember(txFilterType) { { txFilterType.value = "ALL" } }),
                shape = RoundedCornerShape(16.dp),
                color = if (isAll) Brand900 else Color(0xFFF1F5F9)
            ) {
                // The transaction list goes only to this chip's content, and isAll drives its
                // styling.
                FilterAllContent(allTransactions, isAll)
            }

            // This follows the same pattern as the ALL chip, with the state set to "CREDIT" and no
            // transaction list passed.
            val isCredit = txFilterType.value == "CREDIT"
            Surface(
                modifier = Modifier.clickable(onClick = remember(txFilterType) { { txFilterType.value = "CREDIT" } }),
                shape = RoundedCornerShape(16.dp),
                color = if (isCredit) Brand900 else Color(0xFFF1F5F9)
            ) {
                FilterCreditContent(isCredit)
            }

            // This also mirrors the ALL chip, here for "DEBIT". Selecting it deselects the other
            // two, because all three test the same state value.
            val isDebit = txFilterType.value == "DEBIT"
            Surface(
                modifier = Modifier.clickable(onClick = remember(txFilterType) { { txFilterType.value = "DEBIT" } }),
                shape = RoundedCornerShape(16.dp),
                color = if (isDebit) Brand900 else Color(0xFFF1F5F9)
            ) {
                FilterDebitContent(isDebit)
            }
        }
    }
}
