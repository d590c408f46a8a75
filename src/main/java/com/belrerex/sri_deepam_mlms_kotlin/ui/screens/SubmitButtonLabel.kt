/*
 * Fills a button slot in a row with either a small white spinner while a handover is being
 * submitted or a bold label, dimmed to grey unless the total amount is above zero.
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
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.SubmitButtonLabel(isSubmittingHandover: Boolean, totalHandoverAmount: Double) {
    // The spinner fully replaces the label, so no text shows until the submitting flag turns
    // false.
    if (isSubmittingHandover) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White
        )
    } else {
        // Submit button
        Text(
            "Submit Handover",
            color = if (totalHandoverAmount > 0) Color.White else Color(0xFF94A3B8),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
