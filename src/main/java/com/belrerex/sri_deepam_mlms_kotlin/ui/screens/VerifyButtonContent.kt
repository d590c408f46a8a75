/*
 * Supplies the inside of the verify button's row, showing either a small white progress spinner or
 * the bold "Verify All" label, depending on isProcessing.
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
fun RowScope.VerifyButtonContent(isProcessing: Boolean) {
    // Exactly one child is drawn: while processing, the spinner replaces the label, and the label
    // returns once isProcessing is false.
    if (isProcessing) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White)
    } else {
        Text("Verify All", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
