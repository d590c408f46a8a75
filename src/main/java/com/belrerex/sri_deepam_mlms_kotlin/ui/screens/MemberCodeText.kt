/*
 * Renders one report row's member code as a small, semibold grey Compose label. The row is
 * captured at construction, and the invoke operator is the composable entry point.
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

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow

internal class MemberCodeText(private val row: DailyDetailedCollectionReportRow) {
    @Composable
    operator fun invoke() {
        // Shows the display code first, then the raw member code, then a dash when both are null.
        // An empty, non-null code still renders as empty text.
        Text(
            text = row.displayMemberCode ?: row.memberCode ?: "-",
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
            color = Color(0xFF475569),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
