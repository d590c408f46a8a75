/*
 * Wraps the credit transactions in a white, rounded card with a thin border, for use as one lazy
 * list item. The list, the formatter and the total are kept from construction and passed unchanged
 * to CreditTransactionsContent, which draws the card body.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitTransaction

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200

/**
 * totalCredits is used as given and is not summed from creditTransactions here.
 */
class ReportCreditSectionItem(
    private val creditTransactions: List<CreditDebitTransaction>,
    private val currencyFmt: DecimalFormat,
    private val totalCredits: Double
) {

    @Composable
    fun LazyItemScope.Content() {
        // The Card arguments are positional: modifier first, then shape, then colours, with the
        // same styling as the debit card.
        Card(Modifier.fillMaxWidth(), RoundedCornerShape(16.dp), CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, Slate200)) {
            CreditTransactionsContent(creditTransactions, currencyFmt, totalCredits)
        }
    }

}
