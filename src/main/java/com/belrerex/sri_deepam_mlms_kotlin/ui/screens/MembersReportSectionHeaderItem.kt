/*
 * Draws the one-line header shown above the loan list. The left side holds a bold count label
 * built from the rows passed in, followed by a small fixed-colour dot. The right side holds the
 * branch name in a lighter colour. The rows are read only for their size, never for their
 * contents.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate600
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

/**
 * Section header:
 * "LOAN RECORDS (n)" | branch name
 */
@Composable
internal fun MembersReportSectionHeaderItem(
    branchName: String,
    rows: List<MasterReportRow>
) {
    // SpaceBetween pushes the label group and the branch name to opposite ends of the full-width
    // row, whatever their lengths.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment     = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The count is rows.size, so an empty list shows (0) and a list of twelve rows shows
            // (12).
            Text("LOAN RECORDS (${rows.size})", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Slate600)
            // A 6dp decorative circle that the inner Row spaces 6dp from the label.
            Box(Modifier.size(6.dp).background(Color(0xFF2563EB), CircleShape))
        }
        // The branch name is rendered exactly as passed in, with no casing change.
        Text(branchName, fontSize = 11.sp, fontWeight = FontWeight.Medium, color = Slate500)
    }
}
