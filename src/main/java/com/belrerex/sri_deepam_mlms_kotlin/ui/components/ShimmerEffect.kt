/*
 * Paints a diagonal gradient background that keeps sliding, giving a placeholder shimmer.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * The modifier uses composed because the remembered transition must live per element inside
 * composition.
 */
fun Modifier.shimmerEffect(): Modifier = composed {
    // Infinite shimmer animation driver
    val transition = rememberInfiniteTransition(label = "shimmerTransition")
    // The value runs from 0 to 1000 over 1200 ms. With Restart it then jumps back to 0, so each
    // sweep starts again from the top-left.
    val translate = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmerTranslate"
    )

    val colors = listOf(
        Color(0xFFE2E8F0), // Light slate gray
        Color(0xFFF8FAFC), // Near-white highlight
        Color(0xFFE2E8F0)  // Light slate gray
    )
    // The gradient covers a 500-px diagonal that ends at (translate, translate). At 600 it spans
    // (100,100) to (600,600), with the highlight at the midpoint (350,350).
    val brush = Brush.linearGradient(
        colors = colors,
        start = Offset(translate.value - 500f, translate.value - 500f),
        end = Offset(translate.value, translate.value)
    )
    background(brush)
}
