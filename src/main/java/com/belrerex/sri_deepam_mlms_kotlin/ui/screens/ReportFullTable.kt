/*
 * Shows an ExcelReportModel in a near-full-screen dialog: a title, a row count, and a grid of
 * fixed-width cells. ReportFullTableDialog draws the header and then each row through
 * FullTableRow, inside one column that scrolls both vertically and horizontally. Reports wider
 * than the screen keep their columns aligned instead of wrapping, and the header scrolls together
 * with the body.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.util.ExcelReportModel

// The reports' full-table view, shared by the report modules (Reports II and III).

/** The full-table view of a report: every column of its rows in a grid that scrolls both ways. */
@Composable
internal fun ReportFullTableDialog(model: ExcelReportModel, onDismiss: () -> Unit) {
    // usePlatformDefaultWidth = false lets the card take 95% of the screen width instead of the
    // platform's narrower dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier.fillMaxWidth(0.95f).fillMaxHeight(0.85f),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(model.title, fontWeight = FontWeight.Bold, fontSize = 15.sp, color = TextPrimary)
                        // The count is of data rows only; the header row is not included.
                        Text("${model.rows.size} rows", fontSize = 11.sp, color = Slate500)
                    }
                    IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "Close table") }
                }
                HorizontalDivider(color = Slate200)
                // weight(1f) gives the grid the height left below the title and divider. Both
                // scroll modifiers sit on one Column, so the header and the rows move together in
                // both directions.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState())) {
                    FullTableRow(model.headers, Modifier.background(Slate100), FontWeight.Bold)
                    // Null cells show as "-". The rows are composed in full inside a scrolling
                    // Column, not lazily.
                    model.rows.forEach { FullTableRow(it.map { v -> v ?: "-" }, Modifier, FontWeight.Normal) }
                }
            }
        }
    }
}

@Composable
private fun FullTableRow(cells: List<String>, modifier: Modifier, weight: FontWeight) {
    Row(modifier) {
        // Every cell is 120dp wide whatever its text, which keeps columns aligned across rows
        // without measuring them. Longer text wraps inside its cell.
        cells.forEach { Text(it, Modifier.width(120.dp).padding(6.dp), fontSize = 11.sp, fontWeight = weight, color = TextPrimary) }
    }
    // The divider spans just the cells: 120dp times the column count, so 12 columns give 1440dp.
    HorizontalDivider(Modifier.width(120.dp * cells.size), color = Slate200)
}
