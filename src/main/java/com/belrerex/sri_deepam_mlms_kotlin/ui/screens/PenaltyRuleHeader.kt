/*
 * Draws the header for creating a penalty rule: a full-width row with a bold white title at one
 * end and a close icon at the other, where tapping the icon calls the dismiss callback given at
 * construction.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PenaltyRuleHeader(private val onDismiss: () -> Unit) {
    @Composable
    operator fun invoke() {
        // SpaceBetween with fillMaxWidth pushes the title to the start and the icon to the end,
        // whatever the title's width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Create Penalty Rule",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // Only the 20dp icon is clickable, not the row, and its white at 80% alpha keeps it
            // less prominent than the title.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Close",
                tint = Color.White.copy(alpha = 0.8f),
                modifier = Modifier
                    .size(20.dp)
                    .clickable { onDismiss() },
            )
        }
    }
}
