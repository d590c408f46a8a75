/*
 * Renders one transaction row of a lazy list. The index picks a CreditDebitTransaction and its
 * entry type sets the receipt flag. The card body comes from creditDebitTransactionCardContent,
 * and a tap reports the row back through onViewDetails.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction
import java.text.DecimalFormat

/**
 * Item content for the transaction rows in CreditDebitSection.
 * Tapping a card passes its CreditDebitTransaction to onViewDetails.
 */
class CreditDebitTransactionItem(
    private val items: List<CreditDebitTransaction>,
    private val onViewDetails: Function1<CreditDebitTransaction, Unit>,
    private val currencyFmt: DecimalFormat,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val tx = items[index]
        // This is an exact, case-sensitive match; any other entryType value is drawn as a
        // non-receipt.
        val isReceipt = tx.entryType == "RECEIPT"
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onViewDetails(tx) },
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.5.dp),
            content = creditDebitTransactionCardContent(isReceipt, tx, currencyFmt),
        )
    }
}
