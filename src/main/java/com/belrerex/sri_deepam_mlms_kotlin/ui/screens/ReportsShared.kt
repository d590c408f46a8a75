package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.util.ExcelReportModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// Helpers the report modules' fragments share (credit/debit, disbursement, daily operations, daily collections).

/** "2024-03-05" (or a timestamp starting so) as "05/03/2024"; blank as "Select date"; anything else as given. */
internal fun formatIsoToDisplayDate(iso: String): String =
    if (iso.isBlank()) "Select date"
    else runCatching { LocalDate.parse(iso.take(10)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) }.getOrDefault(iso)

/** The filter sheet's date picker, opened on [iso] (today if blank); the picked day comes back as yyyy-MM-dd. */
internal fun showDatePicker(iso: String, context: Context, onPicked: (String) -> Unit) =
    pickDate(context, iso.take(10).ifBlank { null }) { picked -> picked?.let(onPicked) }

/** Opens the full table of [module]'s rows (null closes it). */
internal fun setViewingFullTableFor(state: MutableState<ReportModule?>, module: ReportModule?) { state.value = module }

/** A report's full table: the rows its Excel export writes, scrollable both ways. */
@Composable
internal fun ReportFullTableDialog(model: ExcelReportModel, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Column(Modifier.padding(16.dp)) {
                Text(model.title, fontWeight = FontWeight.Bold, fontSize = 15.sp, color = Brand900)
                Column(Modifier.heightIn(max = 480.dp).verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState())) {
                    (listOf(model.headers) + model.rows).forEachIndexed { i, row ->
                        Row(Modifier.padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            row.forEach { cell ->
                                Text(cell ?: "-", Modifier.width(110.dp), fontSize = 11.sp, color = TextPrimary,
                                    fontWeight = if (i == 0) FontWeight.Bold else FontWeight.Normal)
                            }
                        }
                        HorizontalDivider(color = Slate200)
                    }
                }
                TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Close") }
            }
        }
    }
}
