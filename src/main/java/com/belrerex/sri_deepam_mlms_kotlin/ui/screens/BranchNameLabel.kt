/*
 * Renders a branch name as one medium-weight 11sp text line in a fixed colour, with no truncation
 * or fallback, so an empty name still takes up its padding.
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

@Composable
internal fun BranchNameLabel(bName: String) {
    // Padding of 8dp by 3dp is one step wider than BranchNameSubLabel's 7dp by 2dp, while colour,
    // size and weight are the same.
    Text(
        text = bName,
        fontSize = 11.sp,
        color = Color(0xFF1E40AF),
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
    )
}
