/*
 * Draws a white, bold, single-line label for a group status toggle that names the action which
 * would flip the current state.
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

internal class GroupStatusLabel(
    private val isGrpActive: Boolean,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // Names the opposite state: true gives "Deactivate", false gives "Activate".
        val text = if (isGrpActive) "Deactivate" else "Activate"
        val modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
        val color = Color.White
        val fontWeight = FontWeight.Bold
        // Wrapping is off and lines are capped at one, so a narrow parent clips the label instead
        // of breaking it.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = 11.sp,
            fontWeight = fontWeight,
            softWrap = false,
            maxLines = 1,
        )
    }
}
