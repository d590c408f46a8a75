/*
 * Shows a compact summary of one follow-up record: a small section label, the member name and code
 * joined by a dot, and the stored notes. Each field gets a placeholder when it is null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.RecoveryFollowUpResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandNavy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary

@Composable
internal fun ResolveFollowUpDetails(followUp: RecoveryFollowUpResponse) {
    Column(
        Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            "BORROWER",
            color = SlateTextSecondary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
        // Name and code fall back to "-" separately, so a record with only a code shows "- ·
        // code".
        Text(
            "${followUp.memberName ?: "-"} · ${followUp.memberCode ?: "-"}",
            color = BrandNavy,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(2.dp))
        // Null remarks read as "None"; an empty string is shown as is, leaving nothing after the
        // label.
        Text(
            "Original Notes: ${followUp.remarks ?: "None"}",
            color = SlateTextSecondary,
            fontSize = 12.sp
        )
    }
}
