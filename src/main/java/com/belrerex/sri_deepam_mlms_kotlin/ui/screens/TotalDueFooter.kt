/*
 * Renders a footer card with a "TOTAL DUE" label and a small circular badge above the formatted
 * rupee total. The caller supplies the formatter and the sum, and the instance itself is the
 * composable content.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.NumberFormat

/**
 * Implements a composable function type so an instance can be passed wherever content is expected.
 * Both values are fixed at construction, so a changed total needs a new instance.
 */
internal class TotalDueFooter(private val currencyFmt: NumberFormat, private val totalDueSum: Long) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // SpaceBetween with fillMaxSize keeps the label row at the top and the amount at the
        // bottom of the height the parent gives.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "TOTAL DUE",
                    color = Color(0xFF434651),
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.5.sp
                )
                // The badge's content is a shared singleton lambda, not built here.
                Surface(
                    modifier = Modifier.size(28.dp),
                    shape = CircleShape,
                    color = Color(0xFFDCE9FF),
                    content = ComposableSingletonsCollectScreen.totalDueIcon
                )
            }

            // The rupee sign is added literally; the digits and grouping follow currencyFmt's own
            // settings.
            Text(
                text = "₹${currencyFmt.format(totalDueSum)}",
                color = Color(0xFF0B1C30),
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
