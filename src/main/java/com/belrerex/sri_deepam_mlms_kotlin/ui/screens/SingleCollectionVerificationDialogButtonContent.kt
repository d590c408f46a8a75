/*
 * Fills a dialog button's row with a small white spinner while processing, or with the bold white
 * "Verify & Mark PAID" label otherwise.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.SingleCollectionVerificationDialogButtonContent(isProcessing: Boolean) {
    if (isProcessing) {
        // Fixed at 16dp so the spinner fits within the button row.
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White)
    } else {
        Text("Verify & Mark PAID", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
