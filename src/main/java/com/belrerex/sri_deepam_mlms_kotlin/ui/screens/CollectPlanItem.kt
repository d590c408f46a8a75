/*
 * Draws the top item of a lazy list: a bold title with an info icon on the left and two tinted
 * action buttons on the right, followed by a one-line hint. The only state it touches is the
 * caller-owned successMessage, which each button overwrites with a fixed sentence when tapped.
 * Nothing here reads that state back, so showing or clearing the message is up to whoever holds
 * it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Header item of the collection list: title, quick-action buttons and a short hint.
@Composable
internal fun LazyItemScope.CollectPlanItem(
successMessage: MutableState<String?>
) {
Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp, vertical = 6.dp),
verticalArrangement = Arrangement.Top,
horizontalAlignment = Alignment.Start) {
// SpaceBetween pins the title group to the start edge and the button group to the end edge, so any
// spare width sits between them.
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween,
verticalAlignment = Alignment.CenterVertically
) {
Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
Text("Today's Collection Plan", fontSize = 16.5.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0B1C30))
// The info icon has a null content description and no click handler, so it is purely decorative.
Icon(Icons.Default.Info, null, Modifier.size(16.dp), tint = Color(0xFF64748B))
}
Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
// Tapping only assigns successMessage; no navigation or network call happens here. The Surface is
// fixed at 34dp tall, and the inner Row's fillMaxHeight lets it center the icon and label
// vertically within that height.
Surface(onClick = { successMessage.value = "Collection plans are synced from the MLMS Web service when available." }, color = Color(0xFFEFF4FF), shape = RoundedCornerShape(8.dp), modifier = Modifier.height(34.dp)) {
Row(
Modifier.padding(horizontal = 12.dp).fillMaxHeight(),
horizontalArrangement = Arrangement.spacedBy(7.dp),
verticalAlignment = Alignment.CenterVertically
) {
Icon(Icons.Default.Campaign, null, Modifier.size(13.dp), tint = Color(0xFF2764D4))
Text("Announcements", Modifier, color = Color(0xFF2764D4), fontWeight = FontWeight.W800, fontSize = 10.sp)
}
}
// size(34.dp) makes this button a square matching the first button's height. The 9dp padding on
// each side leaves 34 − 18 = 16dp for the icon.
Surface(onClick = { successMessage.value = "Plan analytics will appear here after the Web summary API is available." }, color = Color(0xFFEFF4FF), shape = RoundedCornerShape(8.dp), modifier = Modifier.size(34.dp)) {
Icon(Icons.AutoMirrored.Filled.TrendingUp, null, Modifier.padding(9.dp), tint = Color(0xFF2764D4))
}
}
}
// The 3dp spacer above the hint and the 4dp spacer below it set the gaps between the header row,
// the hint and the next list item.
Spacer(Modifier.height(3.dp))
Text("Open a centre to review members or record pending member repayments in one submission.", fontSize = 11.5.sp, color = Color(0xFF64748B))
Spacer(Modifier.height(4.dp))
}
}
