/*
 * Renders a small stat card from two counts fixed at construction: a header row with a label and
 * an info icon, the active member total in large bold text, and a blue row giving the branch
 * count. The class keeps no other state, so new numbers need a new instance. Content is an
 * extension on ColumnScope, so it can only be called inside a Column's content lambda.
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

class DailyOperationsCounts(
    private val totalActiveMembers: Int,
    private val branchCount: Int
) {
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("ACTIVE MEMBERS", color = Slate500, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                // A null content description leaves the icon unannounced by screen readers, so it
                // acts only as decoration.
                Icon(Icons.Outlined.Info, null, Modifier.size(13.dp), Slate400)
            }
            // Shown as the plain integer via toString, with no grouping separators, so 12500
            // displays as 12500.
            Text(totalActiveMembers.toString(), color = Color(0xFF020617), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.People, null, Modifier.size(13.dp), Color(0xFF2563EB))
                // Pluralises only when the count is above one: 1 gives "1 branch", 3 gives "3
                // branches", and any value of 1 or below takes the singular form.
                Text("${branchCount} branch${if(branchCount>1) "es" else ""}", color = Color(0xFF2563EB), fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
