/*
 * Renders a small bold tag reading "ACTIVE" or "INACTIVE", with its text colour chosen by the same
 * flag. It draws no background, so the padding only spaces the text inside whatever container
 * hosts it.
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

/**
 * Instances are composable lambdas, so the label can be passed directly to slot parameters.
 */
class ActiveStatusLabel(
    private val isActive: Boolean
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        Text(
            text = if (isActive) {
                "ACTIVE"
            } else {
                "INACTIVE"
            },
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = if (isActive) {
                Color(color = 0xFF047857)
            } else {
                Color(color = 0xFFDC2626)
            },
            modifier = Modifier.padding(
                vertical = 3.dp,
                horizontal = 8.dp
            )
        )
    }
}
