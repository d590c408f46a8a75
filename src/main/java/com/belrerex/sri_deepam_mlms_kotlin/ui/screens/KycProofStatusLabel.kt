/*
 * Turns three status flags into a small bold coloured text badge, resolving conflicting flags by a
 * fixed precedence.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate600

internal class KycProofStatusLabel(
    private val isApproved: Boolean,
    private val isRejected: Boolean,
    private val isMissing: Boolean
) {
    @Composable
    operator fun invoke() {
        // Precedence is approved, then rejected, then missing; "Pending" appears only when all
        // three flags are false. For example, isRejected and isMissing both true yields
        // "Rejected".
        val label = when {
            isApproved -> "Approved"
            isRejected -> "Rejected"
            isMissing  -> "Missing"
            else       -> "Pending"
        }
        // The branches repeat the label's order so the colour always matches the chosen text. The
        // hex values are fully opaque ARGB colours.
        val color = when {
            isApproved -> Color(0xFF047857)
            isRejected -> Color(0xFFDC2626)
            isMissing  -> Slate600
            else       -> Color(0xFFD97706)
        }
        Text(
            text = label,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = color,
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
        )
    }
}
