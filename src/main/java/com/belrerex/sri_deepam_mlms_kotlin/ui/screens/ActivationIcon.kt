/*
 * Draws a 16 dp icon whose glyph, accessibility label and tint all switch on one flag, and it
 * shows the action to take rather than the current state: an active item gets the block glyph
 * labelled "Deactivate", an inactive one the check-circle labelled "Activate".
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ActivationIcon(
    private val isActive: Boolean
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = if (isActive) {
                Icons.Default.Block
            } else {
                Icons.Default.CheckCircle
            },
            contentDescription = if (isActive) {
                "Deactivate"
            } else {
                "Activate"
            },
            tint = if (isActive) {
                Color(color = 0xFFDC2626)
            } else {
                Color(color = 0xFF16A34A)
            },
            modifier = Modifier.size(size = 16.dp)
        )
    }
}
