/*
 * Fills the confirm button of the expense verify dialog with either a spinner, while the
 * submitting state reads true, or a bold label worded for approval or rejection.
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

internal class VerifyExpenseDialogButtonContent(
    private val isApproval: Boolean,
    private val isSubmittingState: androidx.compose.runtime.MutableState<Boolean>
) {
    @Composable
    fun RowScope.Content() {
        if (getIsSubmitting(isSubmittingState)) {
            // A 16dp white spinner with a 2dp stroke takes the label's place for as long as the
            // flag is true.
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(
                text = if (isApproval) "Confirm Approval" else "Confirm Rejection",
                fontWeight = FontWeight.Bold
            )
        }
    }
}
