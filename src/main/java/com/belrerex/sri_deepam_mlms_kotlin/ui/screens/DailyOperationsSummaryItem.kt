/*
 * Draws the header bar of the daily operations summary, with a title and info icon on the left and
 * an export button on the right. The caller supplies the export action, which runs each time the
 * button is tapped. The composable keeps no state of its own, so what it shows depends only on its
 * fixed text and theme colours.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate800
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400

@Composable
internal fun DailyOperationsSummaryItem(onExport: () -> Unit) {
                        // SpaceBetween pushes the title group and the export button to opposite
                        // edges of the full-width row, and both are centred vertically.
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // This inner row keeps the title and its info icon together, 6 dp
                            // apart, so the outer SpaceBetween treats them as one unit.
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                Text(
                                    "Daily Operations & Performance Summary",
                                    color = Slate800,
                                    fontSize = 13.5.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                // The info icon has a null content description, so screen readers
                                // skip it; it has no click handler and only decorates the title.
                                Icon(
                                    imageVector = Icons.Outlined.Info,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = Slate400
                                )
                            }
                            // The button is fixed at 28 dp and passes onExport straight through as
                            // its click action, with no wrapping or extra checks.
                            IconButton(
                                onClick = onExport,
                                modifier = Modifier.size(28.dp)
                            ) {
                                // The 16 dp icon carries the Export content description, which
                                // gives the icon-only button its accessible label.
                                Icon(
                                    Icons.Outlined.CloudDownload,
                                    contentDescription = "Export",
                                    tint = Slate400,
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        }

}
