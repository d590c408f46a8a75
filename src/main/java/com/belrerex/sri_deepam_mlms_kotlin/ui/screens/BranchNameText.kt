/*
 * Renders one line naming a loan disbursement row's branch, in small medium-weight slate text with
 * light padding.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate700

@Composable
internal fun BranchNameText(row: LoanDisbursementReportRow) {
    // A null branchName falls back to the word "Branch", so the label reads "Branch: Branch"; long
    // names are cut to one line ending in an ellipsis.
    Text(
        text = "Branch: ${row.branchName ?: "Branch"}",
        color = Slate700,
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
