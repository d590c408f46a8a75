/*
 * Draws a branch name as medium-weight 11sp text in a fixed colour, styled like BranchNameLabel
 * but with tighter padding.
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
internal fun BranchNameSubLabel(bName: String) {
    // The 7dp by 2dp padding is the only difference from BranchNameLabel, so changing colour or
    // size here alone makes the two labels drift apart.
    Text(
        text = bName,
        fontSize = 11.sp,
        color = Color(0xFF1E40AF),
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp)
    )
}
