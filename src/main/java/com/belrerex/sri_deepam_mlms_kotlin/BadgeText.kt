/*
 * Draws badge text in 9sp bold blue, with 5dp of padding on each side and 1.5dp above and below.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun BadgeText(badgeText: String) {
    // No background or border is drawn here, so any badge shape comes from the surrounding layout.
    Text(
        text = badgeText,
        modifier = Modifier
            .padding(horizontal = 5.dp,vertical = 1.5.dp),
        color = Color(0xFF1E60F2),
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold
    )
}
