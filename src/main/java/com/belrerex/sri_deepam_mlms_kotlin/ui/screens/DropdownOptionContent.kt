/*
 * Renders one overdue dropdown option as a single horizontal row showing its name, then its code,
 * then its amount in rupees. The class holds the option, and its Content composable draws it.
 * Name, code and amount are read from the option each time Content composes.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.BrandAccent
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DueRed

internal class DropdownOptionContent(
    private val option: DropdownOverdueOption,
) {
    @Composable
    fun Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // A weight with fill = false lets the name shrink and ellipsize on one line when space
            // runs short, without stretching to fill the row. The unweighted code and amount texts
            // are measured first, so they keep their full width.
            Text(
                text = option.name,
                modifier = Modifier.weight(1f, fill = false),
                color = Color(0xFF1E3A8A),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = "· ${option.code}",
                color = BrandAccent,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The amount is interpolated as-is with no number formatting, so 1500 shows as
            // (₹1500).
            Text(
                text = "(₹${option.amount})",
                color = DueRed,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
