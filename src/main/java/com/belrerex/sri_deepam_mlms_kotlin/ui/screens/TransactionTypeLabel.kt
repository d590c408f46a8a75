/*
 * Renders a small tag for one transaction that reads "Credit" or "Debit", chosen by whether the
 * transaction is flagged as a receipt.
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

internal class TransactionTypeLabel(
    private val isReceipt: Boolean,
) {
    @Composable
    operator fun invoke() {
        // The text and color both follow the same flag, so a receipt shows "Credit" in one color
        // and anything else shows "Debit" in another. Padding and font size are smaller than in
        // the filter labels.
        Text(
            if (isReceipt) "Credit" else "Debit",
            Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
            color = Color(if (isReceipt) 0xFF059669 else 0xFFDC2626),
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
