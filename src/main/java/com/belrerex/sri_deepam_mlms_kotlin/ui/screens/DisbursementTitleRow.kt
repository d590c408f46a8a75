/*
 * Draws the disbursement report's header row inside a lazy list item. A bold title and a small
 * info icon are grouped on the left, and an export icon button sits on the right. The only input
 * is the onExport callback, which runs when the button is tapped, and the row keeps no state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400

// Report title with an info icon on the left and the export button on the right
@Composable
internal fun LazyItemScope.DisbursementTitleRow(
    onExport: () -> Unit
) {
    // SpaceBetween pushes the title group and the export button to opposite ends of the full-width
    // row. The padding adds 2dp at each side and 4dp on top, with none at the bottom.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 2.dp, top = 4.dp, end = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The inner row keeps the title and the info icon together with a 6dp gap, so SpaceBetween
        // treats them as one item.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = "Loan Disbursement Report",
                color = Color(4278854976L),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // contentDescription is null, so accessibility services skip this icon, and it has no
            // click handler.
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Slate400
            )
        }
        // The button is sized at 28dp and calls onExport directly when clicked.
        IconButton(
            onClick = onExport,
            modifier = Modifier.size(28.dp)
        ) {
            Icon(
                imageVector = Icons.Outlined.Share,
                contentDescription = "Export"
            )
        }
    }
}
