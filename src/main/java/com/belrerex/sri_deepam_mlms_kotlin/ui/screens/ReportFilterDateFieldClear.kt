/*
 * Shows a date filter for reports: an uppercased caption above an outlined button that displays
 * the chosen date as dd/MM/yyyy, or a placeholder when none is set. The composable keeps no state
 * of its own. Tapping the button only calls onPick, so choosing a date and feeding it back in as
 * date is up to the caller. When a date is present, a clear icon inside the button calls
 * onDateSelected(null). This is the only way this field calls that callback.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate300
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate900

@Composable
internal fun ReportFilterDateField(
    label: String,
    date: LocalDate?,
    onPick: () -> Unit,
    onDateSelected: (String?) -> Unit
) {
    // Remembered with no keys, so the formatter is built once per call site and reused on every
    // recomposition.
    val dateFmt = remember { DateTimeFormatter.ofPattern("dd/MM/yyyy") }
    // Recomputed only when date changes. Day and month are zero-padded to two digits and the year
    // has four. A null date falls back to the placeholder text.
    val display = remember(date) { date?.format(dateFmt) ?: "DD/MM/YYYY" }
    // The fixed 162dp width keeps the field the same size whether it shows a date or the
    // placeholder.
    Column(modifier = Modifier.width(162.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(label.uppercase(), fontSize = 9.sp, fontWeight = FontWeight.Bold, color = Slate500, letterSpacing = 0.7.sp)
        OutlinedButton(
            onClick = onPick,
            modifier = Modifier.fillMaxWidth().height(38.dp),
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, Slate300),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
            colors = ButtonDefaults.outlinedButtonColors(containerColor = Color(0xFFF9FAFB))
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Icon(
                    Icons.Default.CalendarToday,
                    contentDescription = null,
                    tint = Slate400,
                    modifier = Modifier.size(12.dp)
                )
                Spacer(Modifier.width(4.dp))
                // weight(1f) gives the text all the space between the two icons, which keeps the
                // clear icon at the right edge. The colour is dimmed while the placeholder is
                // shown.
                Text(display, fontSize = 10.sp, color = if (date != null) Slate900 else Slate400, modifier = Modifier.weight(1f), maxLines = 1)
                // The clear icon exists only while a date is set. Its own clickable handles taps
                // on it, so those taps send null instead of reaching the button's onPick.
                if (date != null) {
                    Icon(
                        Icons.Default.Clear,
                        contentDescription = null,
                        tint = Slate400,
                        modifier = Modifier.size(12.dp).clickable { onDateSelected(null) }
                    )
                }
            }
        }
    }
}
