/*
 * Renders the body of a collection summary card: a label row with a trend icon at the top, and the
 * rupee total with a thin progress bar at the bottom. All values arrive from the caller, so
 * nothing is computed or remembered here.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TrendingUp
import androidx.compose.material3.Icon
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

@Composable
internal fun CollectSummaryContent(
    currencyFmt: NumberFormat,
    totalCollectedSum: Long,
    progressFraction: Float
) {
    // SpaceBetween pins the label row to the top and the amount block to the bottom of whatever
    // height the parent gives.
    Column(
        modifier = Modifier.fillMaxSize().padding(12.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("COLLECTED", color = Color(0xFF434651), fontSize = 10.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
            Surface(modifier = Modifier.size(28.dp), shape = CircleShape, color = Color(0xFFE5EEFF)) {
                // A null content description marks the icon as decorative, so accessibility
                // services skip it.
                Box(contentAlignment = Alignment.Center) { Icon(Icons.Outlined.TrendingUp, null, tint = Saffron, modifier = Modifier.size(15.dp)) }
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            // The rupee sign is prepended literally, so currencyFmt should produce only the
            // grouped number; a formatter that adds its own symbol would show two.
            Text("₹${currencyFmt.format(totalCollectedSum)}", color = Color(0xFF0B1C30), fontSize = 19.sp, fontWeight = FontWeight.Bold)
            // Progress bar: track with a filled portion sized by progressFraction
            Box(modifier = Modifier.fillMaxWidth().height(6.dp).background(Color(0xFFE5EEFF), RoundedCornerShape(3.dp))) {
                // The fill width is progressFraction of the track, so 0.25 fills a quarter and 0
                // leaves only the track visible; Compose rejects fractions outside 0 to 1, so
                // callers must clamp first.
                Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(progressFraction).background(Color(0xFF0060AC), RoundedCornerShape(3.dp)))
            }
        }
    }
}
