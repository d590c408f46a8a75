package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A shimmering loading bar of the given size. */
@Composable
fun ShimmerBox(height: Dp, width: Dp, radius: Dp = 4.dp) {
    // clip comes before shimmerEffect, so the shimmer is painted only inside the rounded corners.
    // Swapping the two would draw a square shimmer.
    Box(Modifier.size(width = width, height = height).clip(RoundedCornerShape(radius)).shimmerEffect())
}

/** A shimmering loading circle, e.g. where an avatar will appear. */
@Composable
fun ShimmerCircle(diameter: Dp) {
    // CircleShape turns the square of side diameter into a circle before the shimmer is drawn.
    Box(Modifier.size(diameter).clip(CircleShape).shimmerEffect())
}
