/*
 * Renders one cash handover record as a card. A header row shows the handover id and a colored
 * status pill, a second row shows the rupee amount and the submission time, and a remarks line is
 * added only when remarks are present.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessGreen as successGreen

@Composable
internal fun CashHandoverCardContent(h: CashHandoverResponse) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("Handover #HO-${h.id}", color = navy, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The status match ignores case. Any value other than VERIFIED or REJECTED, including
            // an empty one, is shown as PENDING with amber colors, so the pill never displays an
            // unexpected label.
            val (status, statusBg, statusText) = when (h.status.uppercase()) {
                "VERIFIED" -> Triple("VERIFIED", Color(0xFFDCFCE7), Color(0xFF15803D))
                "REJECTED" -> Triple("REJECTED", Color(0xFFFEE2E2), Color(0xFFB91C1C))
                else -> Triple("PENDING", Color(0xFFFEF3C7), Color(0xFFB45309))
            }
            // RoundedCornerShape(50) means 50 percent, which gives the pill fully rounded ends at
            // any width.
            Box(modifier = Modifier.background(statusBg, RoundedCornerShape(50)).padding(horizontal = 8.dp, vertical = 3.dp)) {
                Text(status, color = statusText, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(modifier = Modifier.height(6.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // The amount is converted to an Int before display, so a value such as 1500.75 appears
            // as ₹1500.
            Text("Amount: ₹${h.amount.toInt()}", color = successGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // When there is no submission time, the amount sits alone on the row.
            h.submittedAt?.let {
                 // Keeping the first 16 characters turns a timestamp shaped like
                 // YYYY-MM-DDTHH:MM:SS into YYYY-MM-DD HH:MM. Shorter strings are kept whole.
                 Text(it.take(16).replace("T", " "), color = Color.Gray, fontSize = 11.sp)
            }
        }
        // Remarks that are null, empty or only whitespace skip both the spacer and the text, so no
        // blank gap is left at the bottom of the card.
        if (!h.remarks.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text("Remarks: ${h.remarks}", color = Color.DarkGray, fontSize = 12.sp)
        }
    }
}
