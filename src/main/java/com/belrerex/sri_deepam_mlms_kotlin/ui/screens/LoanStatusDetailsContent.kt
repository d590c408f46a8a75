/*
 * Draws a status banner row with a round icon badge on the left and, beside it, a bold status
 * title above a short description. The caller supplies the icon and color. That color tints the
 * icon, the title and the slightly faded description, so one value themes the whole row. The
 * status string is shown as it is in the title and also picks which fixed description appears
 * below it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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

@Composable
internal fun ColumnScope.LoanStatusDetailsContent(
    statusIcon: ImageVector,
    statusTextColor: Color,
    status: String,
) {
    // The row fills the available width with 14dp inner padding and keeps a 12dp gap between the
    // badge and the text column.
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The badge is a 36dp circle filled with white at 80% opacity, and the 20dp icon sits
        // centered inside it. The content description is null, so only the text conveys the
        // status.
        Box(
            modifier = Modifier.size(36.dp)
                .background(Color.White.copy(alpha = 0.8f), androidx.compose.foundation.shape.CircleShape),
                                            contentAlignment = Alignment.Center
        ) {
            Icon(statusIcon, contentDescription = null, modifier = Modifier.size(20.dp), tint = statusTextColor)
        }
        // A weight of 1 lets the text column take all width left after the badge and gap, so long
        // descriptions wrap inside it.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "Status: $status",
                color = statusTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(2.dp))
            // Matching is exact and case-sensitive. For example, "Hold" falls through to the
            // fallback branch and reads "Application status is Hold."
            val desc = when (status) {
                "DISBURSED" -> "This loan has been dispatched and disbursed to the member. Weekly repayments are now active."
                "SUBMITTED" -> "Application submitted by Field Manager. Awaiting Branch Manager recommendation."
                "RECOMMENDED" -> "Recommended by Branch Manager. Awaiting approval from Division Manager / Super Admin."
                "APPROVED" -> "This loan has been approved and is ready for fund dispatch and disbursement."
                "REJECTED" -> "This loan application has been declined / rejected."
                "HOLD" -> "Application placed on hold. Awaiting clarification."
                else -> "Application status is $status."
            }
            // The description reuses the status color at 90% alpha, with an 11sp font and a 15sp
            // line height for wrapped lines.
            Text(
                desc,
                color = statusTextColor.copy(alpha = 0.9f),
                fontSize = 11.sp,
                lineHeight = 15.sp
            )
        }
    }
}
