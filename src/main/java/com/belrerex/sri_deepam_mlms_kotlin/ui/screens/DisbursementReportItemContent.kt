/*
 * Renders the disbursement report header inside a lazy list item: a fixed description line above a
 * row of two bordered white badges. Both badges use the same 4dp rounded shape and Slate200
 * border, and their inner content comes from badgeContent and branchContent, which receive the
 * date and branch strings as passed in.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200

// Header item of the disbursement report: summary text followed by the date and branch badges.
@Composable
internal fun LazyItemScope.DisbursementReportItemContent(
    badgeDate: String,
    displayBranchName: String
) {
    // The Column's 6dp spacing plus the Row's 2dp top padding puts 8dp between the description and
    // the badges.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = "Daily cash inflows, disbursements, and branch liquidity summary.",
            color = Slate500,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 18.sp
        )
        Row(
            modifier = Modifier.padding(top = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The date badge comes first, so it sits left of the branch badge, 8dp apart and
            // vertically centred with it.
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Slate200)
            ) {
                badgeContent(badgeDate)
            }

            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Slate200)
            ) {
                // The branch name is passed through unchanged; the Surface only supplies the
                // border and the background.
                branchContent(displayBranchName)
            }
        }
    }
}
