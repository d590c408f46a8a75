/*
 * Renders one entry of a module dropdown, with an icon and label on the left and a check mark on
 * the right only for the selected entry. The isSelected flag drives every visual difference: the
 * icon tint, the text colour, the font weight and whether the trailing check appears.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

/**
 * Keeps no state of its own; the caller builds it with the entry's values and calls it like a
 * composable function.
 */
class ModuleDropdownSelectorItemContent(
    private val isSelected: Boolean,
    private val icon: ImageVector,
    private val label: String
) {
    @Composable
    operator fun invoke() {
        // SpaceBetween pushes the icon-and-label group to the start and the check mark to the end
        // of the full-width row.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With no content description on this icon, accessibility services have only the
                // text label beside it to go on.
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (isSelected) navy else Color(0xFF434651)
                )
                Text(
                    label,
                    color = if (isSelected) navy else Color(0xFF0B1C30),
                    fontSize = 13.5.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                )
            }
            // An unselected entry draws nothing here, so the left group is alone in the row.
            if (isSelected) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = "Selected",
                    modifier = Modifier.size(18.dp),
                    tint = navy
                )
            }
        }
    }
}
