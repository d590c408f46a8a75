/*
 * Draws a full-width title bar with the heading on the left and a close icon at the far right.
 * Tapping the icon only calls onDismiss; closing or hiding anything is left to the caller. Title
 * and icon are drawn in white, and no background is set here.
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

@Composable
internal fun ResolveFollowUpHeader(onDismiss: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "Resolve Follow-up",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Only the 20dp icon is clickable, so the tap target is that small area rather than the
        // whole row; its tint is white at 80% opacity.
        Icon(
            Icons.Default.Close, "Close",
            Modifier.size(20.dp).clickable { onDismiss() },
            tint = Color.White.copy(alpha = 0.8f)
        )
    }
}
