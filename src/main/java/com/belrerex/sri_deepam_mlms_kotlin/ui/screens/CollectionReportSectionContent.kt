/*
 * Draws a small, stateless centres summary from three integer arguments. It shows a header label
 * with an info icon, then the active centre count, adding the total only when the total is larger.
 * Below that, a tinted, bordered panel hands the unique-member count to UniqueMembersCardContent.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate300
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400

/**
 * The counts are displayed as given, and nothing checks that they are non-negative or that active
 * is at most total.
 */
@Composable
fun CollectionReportSectionContent(
    activeCentresCount: Int,
    totalCentresCount: Int,
    uniqueMembersCount: Int
) {
    Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start) {
        // Header: CENTRES + info
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("CENTRES", color = Slate400, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
            // A null content description gives accessibility services no label for this icon.
            Icon(Icons.Outlined.Info, null, modifier = Modifier.size(12.dp), tint = Slate300)
        }
        // Active / Total
        Row(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // Bottom alignment on the enclosing row lines up the bottoms of this larger number and
            // the smaller total text.
            Text("$activeCentresCount", color = Brand900, fontSize = 15.sp, fontWeight = FontWeight.Black)
            // For example, active 3 and total 5 gives " / 5", while total 5 or total 2 against
            // active 5 gives an empty string, so only the active number appears.
            val totalC = if (totalCentresCount > activeCentresCount) " / $totalCentresCount" else ""
            if (totalC.isNotEmpty()) Text(totalC, color = Slate400, fontSize = 11.sp, modifier = Modifier.padding(bottom = 1.dp, start = 2.dp))
        }
        Surface(
            shape = RoundedCornerShape(6.dp),
            color = Color(0xFFEFF6FF),
            border = BorderStroke(1.dp, Color(0xFFDBEAFE))
        ) {
            // The Surface only adds the rounded background and border around the unique-member
            // content.
            UniqueMembersCardContent(uniqueMembersCount)
        }
    }
}
