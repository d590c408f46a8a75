/*
 * Draws a padded column with three lines: a header row holding the label and an info icon, the
 * active centre count in large type, and a row with a people icon and the member count. Both
 * counts are shown exactly as passed in, with no formatting.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

// Card content of the daily collections section: active centre count and member count.
@Composable
internal fun ColumnScope.ActiveCentresAndMembersContent(activeCentresCount: Int, membersCount: Int) {
    // The 12dp padding sets the inner margin, and the 4dp spacing separates the header, the count
    // and the members row.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The row fills the width, so SpaceBetween puts the label at the start and the info icon
        // at the far end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("ACTIVE CENTRES", color = Slate500, fontSize = 9.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
            // With a null content description, accessibility services treat this icon as
            // decorative.
            Icon(Icons.Outlined.Info, null, Modifier.size(13.dp), tint = Slate400)
        }
        // toString gives plain digits without grouping, so 12500 shows as "12500".
        Text(activeCentresCount.toString(), color = Brand900, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        // This row does not fill the width, so the icon and text stay together at the start.
        Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.People, null, Modifier.size(12.dp), tint = Color(0xFF2563EB))
            Text("$membersCount members", color = Color(0xFF2563EB), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
