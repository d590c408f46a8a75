/*
 * Draws the heading row of the daily collections list. On the left are a bold title and a small
 * info icon. On the right is a download icon button that calls onExport.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400

/**
 * Because this is an extension on LazyItemScope, it can only be called inside a lazy list item
 * block. The body never uses the receiver.
 */
@Composable
internal fun LazyItemScope.DailyCollectionsHeader(onExport: () -> Unit) {
    // SpaceBetween pushes the title group to the start of the full-width row and the export button
    // to its end.
    Row(
        modifier              = Modifier.fillMaxWidth().padding(horizontal = 2.dp),
        verticalAlignment     = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // The title and the info icon are grouped in this inner row with a 6dp gap, so they stay
        // together as one block on the left.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("Daily Center & Member Collections", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Brand900)
            Icon(Icons.Outlined.Info, contentDescription = null, tint = Slate400, modifier = Modifier.size(14.dp))
        }
        // The header itself handles no clicks; it only passes each button click to onExport.
        IconButton(onClick = onExport, modifier = Modifier.size(28.dp)) {
            Icon(Icons.Outlined.FileDownload, contentDescription = null, tint = Slate400, modifier = Modifier.size(16.dp))
        }
    }
}
