/*
 * Supplies the content of a Row-based "Reject Proof" button, showing a small white spinner instead
 * of the label while a document review is running.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun androidx.compose.foundation.layout.RowScope.rejectProofButtonContent(
    isReviewingDoc: androidx.compose.runtime.MutableState<Boolean>
) {
    // Reading the state's value here makes recomposition swap between spinner and label whenever
    // the flag changes.
    if (isReviewingDoc.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text("Reject Proof", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
