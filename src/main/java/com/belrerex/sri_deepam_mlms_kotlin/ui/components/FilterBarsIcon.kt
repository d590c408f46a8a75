/*
 * Draws a small filter glyph from three centred, rounded bars that narrow from top to bottom, all
 * painted in one tint.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

/**
 * The modifier goes only to the outer Column, so callers size or place the whole icon, never a
 * single bar.
 */
@Composable
fun FilterBarsIcon(
    modifier: Modifier = Modifier,
    tint: Color = Navy
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A 100.dp corner radius is more than half the 2.8.dp height, so Compose clamps it and
        // each bar gets fully round ends.
        Box(
            Modifier
                .width(18.dp)
                .height(2.8.dp)
                .background(tint, RoundedCornerShape(100.dp))
        )
        // Overall height is three 2.8 dp bars plus two 3.2 dp gaps, which is 14.8 dp.
        Spacer(Modifier.height(3.2.dp))
        Box(
            Modifier
                .width(12.dp)
                .height(2.8.dp)
                .background(tint, RoundedCornerShape(100.dp))
        )
        Spacer(Modifier.height(3.2.dp))
        // Widths step down by 6 dp (18, 12, 6), and CenterHorizontally keeps the bars symmetric
        // about one vertical axis.
        Box(
            Modifier
                .width(6.dp)
                .height(2.8.dp)
                .background(tint, RoundedCornerShape(100.dp))
        )
    }
}
