/*
 * Draws the collapsed face of the status selector. It shows the selected status label on the left
 * and a down-arrow on the right, fills its parent and adds 12dp side padding.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary

@Composable

internal fun StatusRow(statusList: List<Pair<String, String>>, tempStatus: MutableState<String>) {

Row(

modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),

horizontalArrangement = Arrangement.SpaceBetween,

verticalAlignment = Alignment.CenterVertically

) {

// Uses the first pair whose key equals tempStatus. A key that matches no pair shows "All
// Statuses".
val currentStatusLabel = statusList.find { it.first == tempStatus.value }?.second ?: "All Statuses"

// Weight 1f gives the label all the width the 18dp icon leaves free. A long label is cut to one
// line with an ellipsis.
Text(

text = currentStatusLabel,

modifier = Modifier.weight(1f),

color = SlateTextPrimary,

fontSize = 12.5.sp,

fontWeight = FontWeight.Medium,

maxLines = 1,

overflow = TextOverflow.Ellipsis

)

// A null content description leaves the arrow unannounced by accessibility services.
Icon(Icons.Default.KeyboardArrowDown, null, modifier = Modifier.size(18.dp), tint = SlateTextSecondary)

}

}
