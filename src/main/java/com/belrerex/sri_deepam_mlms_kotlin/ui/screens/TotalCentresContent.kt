/*
 * Returns a composable lambda that draws the body of a summary card for the total number of
 * centres: a header row with a label and a circular location badge, above the count in large bold
 * text. The function itself draws nothing, so the caller must invoke the returned lambda inside
 * composition.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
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

/* ── Summary cards ────────────────────────────────────────────────── */
@Composable
internal fun totalCentresContent(
    totalCentresCount: Int
) = @Composable {
    // SpaceBetween with fillMaxSize pins the header to the top and the count to the bottom of
    // whatever space the card gives.
    Column(
        modifier = Modifier.fillMaxSize().padding(12.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "TOTAL CENTRES",
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF434651),
                letterSpacing = 0.5.sp
            )
            Surface(
                shape = CircleShape,
                color = Color(0xFFD4E3FF),
                modifier = Modifier.size(28.dp)
            ) {
                // 6dp of padding on each side plus the 16dp icon adds up to 28dp, so the icon sits
                // centred and fills the badge exactly.
                Icon(
                    Icons.Filled.LocationOn,
                    contentDescription = null,
                    tint = Color(0xFF2563EB),
                    modifier = Modifier.padding(6.dp).size(16.dp)
                )
            }
        }
        // The count is shown as its plain decimal string with no grouping, so zero or negative
        // values appear as they are.
        Text(
            "$totalCentresCount",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF0B1C30)
        )
    }
}
