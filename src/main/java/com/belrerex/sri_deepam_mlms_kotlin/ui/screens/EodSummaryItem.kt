/*
 * Renders one end-of-day status row inside a lazy list, driven entirely by the isClosed flag of an
 * EodSummaryResponse. Every colour, the icon and both text lines branch on that one boolean, so
 * the card has exactly two looks and no third state. Because it extends LazyItemScope, it can only
 * be called from inside a lazy list item block.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Pending
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse

// Status card of the EOD list: closed (green) or still open (amber).
@Composable
internal fun LazyItemScope.EodSummaryItem(
    response: EodSummaryResponse
) {
    // The fill and the 1dp border both switch on isClosed, so editing one branch without the other
    // leaves a card with mismatched colours.
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = if (response.isClosed) Color(0xFFECFDF5) else Color(0xFFFFFBEB),
        border = BorderStroke(1.dp, if (response.isClosed) Color(0xFFA7F3D0) else Color(0xFFFDE68A)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = androidx.compose.ui.Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // This is a 40dp circular badge, and clip must come before background so the fill is
            // painted inside the circle rather than as a square.
            androidx.compose.foundation.layout.Box(
                modifier = androidx.compose.ui.Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(if (response.isClosed) Color(0xFFD1FAE5) else Color(0xFFFEF3C7)),
                contentAlignment = Alignment.Center
            ) {
                // With contentDescription set to null, screen readers skip the icon, and the
                // status is conveyed only by the title text beside it.
                Icon(
                    if (response.isClosed) Icons.Filled.CheckCircle else Icons.Filled.Pending,
                    contentDescription = null,
                    tint = if (response.isClosed) Color(0xFF059669) else Color(0xFFD97706),
                    modifier = Modifier.size(24.dp)
                )
            }

            // weight(1f) gives this column whatever width remains after the 40dp badge and 12dp
            // spacing, so long text wraps here instead of pushing the badge off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = if (response.isClosed) "EOD COMPLETED & CLOSED" else "EOD OPEN & ACTIVE",
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 13.5.sp,
                    color = if (response.isClosed) Color(0xFF065F46) else Color(0xFF92400E)
                )
                // When closed, a null closedByUsername falls back to "Manager", so null yields
                // "Closed by Manager". The open branch ignores the username entirely.
                Text(
                    text = if (response.isClosed) {
                        "Closed by ${response.closedByUsername ?: "Manager"}"
                    } else {
                        "Awaiting end-of-day branch finalization"
                    },
                    fontSize = 11.5.sp,
                    color = if (response.isClosed) Color(0xFF047857) else Color(0xFFB45309)
                )
            }
        }
    }
}
