/*
 * Shows a row's collection method as a small medium-weight green label, and shows "Cash" when the
 * row has no method.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreen

@Composable
internal fun CollectionMethodText(row: DailyDetailedCollectionReportRow) {
    // Only a null collectionMethod gets the "Cash" text; any non-null value is shown exactly as
    // stored.
    Text(
        text       = row.collectionMethod ?: "Cash",
        fontSize   = 10.sp,
        color      = StatusGreen,
        fontWeight = FontWeight.Medium,
        modifier   = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
