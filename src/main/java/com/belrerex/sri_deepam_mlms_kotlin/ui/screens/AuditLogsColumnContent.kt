/*
 * Renders an audit log panel: a title bar with an info icon, the entry count and an export button,
 * then one body picked from state. The body is a skeleton placeholder while loading, a message
 * when the list is empty, or a table whose header and rows scroll sideways together. All
 * interaction goes through the caller's MutableState parameters. The info icon and export button
 * only set their flags to true, and tapping a row stores that log, so the caller must show the
 * dialogs and clear these values, because nothing here sets them back.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.AuditLogModel
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.SkeletonList
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorRed as errorRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessGreen as successGreen

/**
 * The ColumnScope receiver means this can only be called inside a Column's content. The body uses
 * no Column-only modifier, so the receiver just limits where it can be placed.
 */
@Composable
fun ColumnScope.AuditLogsColumnContent(
    showExportMessage: MutableState<Boolean>,
    showEntriesInfoDialog: MutableState<Boolean>,
    logs: MutableState<List<AuditLogModel>>,
    isLoading: MutableState<Boolean>,
    selectedLogForDetails: MutableState<AuditLogModel?>
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Title bar with entry count and export action
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Audit Log Entries",
                    color = navy,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(6.dp))
                // The icon itself is made clickable, so the tap target is the 18dp icon and not a
                // larger button. The tap only raises the info dialog flag.
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = "Entries Info",
                    modifier = Modifier
                        .size(18.dp)
                        .clickable { showEntriesInfoDialog.value = true },
                    tint = Color.Gray
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The count reads logs.value.size, so a list of 12 shows "(12)". While loading it
                // still shows the size of whatever list is currently held.
                Text(
                    text = "(${logs.value.size})",
                    color = Color.Gray,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // Export here does nothing but set showExportMessage to true. What the user sees after
            // that depends on how the caller reacts to the flag.
            IconButton(
                onClick = { showExportMessage.value = true },
                modifier = Modifier.size(32.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                    Icon(imageVector = Icons.Default.Download, contentDescription = "Export", modifier = Modifier.size(16.dp), tint = primaryBlue)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Export", fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = primaryBlue)
                }
            }
        }
        // This divider is drawn in all three body states, so the title bar always stays visually
        // separated.
        Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))

        // Loading is checked before emptiness, so an empty list during a fetch shows placeholders
        // rather than the "no records" message.
        if (isLoading.value) {
            Column(modifier = Modifier.padding(16.dp)) {
                // Five placeholder items are shown no matter how many records are later loaded.
                SkeletonList(count = 5) { SkeletonTable() }
            }
        } else if (logs.value.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                // This message appears whenever the list is empty after loading, whether or not
                // any filter is applied.
                Text("No audit log records found matching your filters.", color = Color.Gray, fontSize = 14.sp, textAlign = TextAlign.Center)
            }
        } else {
            // Shared so that the header and all rows scroll horizontally together
            val horizontalScrollState = rememberScrollState()
            // Rows are emitted with forEachIndexed in a plain Column, not a lazy list, so every
            // log in the list is composed at once.
            Column(modifier = Modifier.fillMaxWidth()) {
                // Header
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF8FAFC))
                        .horizontalScroll(horizontalScrollState)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The header widths 90, 130, 150, 170, 120 and 80dp add up to 740dp, plus 28dp
                    // of horizontal padding. Each row below uses the same widths and padding so
                    // its cells line up under these labels, and changing one side without the
                    // other misaligns the table.
                    Text("DATE", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B), modifier = Modifier.width(90.dp))
                    Text("ACTOR", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B), modifier = Modifier.width(130.dp))
                    Text("BRANCH", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B), modifier = Modifier.width(150.dp))
                    Text("ACTION", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B), modifier = Modifier.width(170.dp))
                    Text("ENTITY TYPE", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B), modifier = Modifier.width(120.dp))
                    Text("ENTITY ID", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B), modifier = Modifier.width(80.dp))
                }
                Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))

                // Rows
                logs.value.forEachIndexed { index, log ->
                    val isZebra = index % 2 == 1
                    // Odd indexes get the off-white shade, so with rows 0, 1 and 2, only row 1 is
                    // tinted.
                    val bgColor = if (isZebra) Color(0xFFFDFDFD) else Color.White

                    // clickable and background come before horizontalScroll, so the whole visible
                    // row width is tappable and tinted while only the cell content slides. A tap
                    // stores this log in selectedLogForDetails.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selectedLogForDetails.value = log }
                            .background(bgColor)
                            .horizontalScroll(horizontalScrollState)
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Date
                        Text(formatDateForDisplay(log.createdAt), color = Color(0xFF1E293B), modifier = Modifier.width(90.dp), fontSize = 12.sp, fontWeight = FontWeight.Medium)

                        // Actor
                        Text(text = log.actorUsername ?: "System", color = navy, modifier = Modifier.width(130.dp), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)

                        // Branch
                        Text(text = log.branchName ?: "N/A", color = Color(0xFF334155), modifier = Modifier.width(150.dp), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)

                        // Colored Action
                        val actionText = log.action ?: "-"
                        // Branches are tested in order and the first match wins, so an action such
                        // as "APPROVED_DISBURSED" is colored green, not blue. A null action
                        // becomes "-", which matches no keyword and falls to the dark default
                        // color.
                        val actionTextColor = when {
                            actionText.contains("DISBURSED", ignoreCase = true) -> successGreen
                            (log.action ?: "").contains("APPROVED", ignoreCase = true) -> Color(0xFF2563EB)
                            (log.action ?: "").contains("REJECTED", ignoreCase = true) -> errorRed
                            (log.action ?: "").contains("ENROLLED", ignoreCase = true) -> Color(0xFF7C3AED)
                            else -> Color(0xFF0F172A)
                        }

                        // A single line with ellipsis keeps long action names inside the 170dp
                        // column so the following cells stay aligned.
                        Text(text = actionText, color = actionTextColor, modifier = Modifier.width(170.dp), fontSize = 12.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)

                        // Entity Type
                        Text(log.entityType ?: "-", color = Color(0xFF475569), modifier = Modifier.width(120.dp), fontSize = 12.sp, fontWeight = FontWeight.Medium)

                        // Entity ID
                        Text(log.entityId?.toString() ?: "-", color = Color(0xFF0F172A), modifier = Modifier.width(80.dp), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    // This lighter divider follows every row, the last one included.
                    Divider(thickness = 1.dp, color = Color(0xFFF1F5F9))
                }
            }
        }
    }
}
