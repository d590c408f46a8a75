/*
 * Draws the inner content of an undo button inside a row. While the undo is running it shows a
 * small white spinner; otherwise it shows an undo icon and a countdown label taken from the
 * seconds-left state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
                                internal fun RowScope.UndoButtonContent(isUndoingApprove: MutableState<Boolean>, undoApproveSecondsLeft: MutableState<Int>) {
                                    // Reading .value here makes the content recompose whenever
                                    // either state changes, so it switches between spinner and
                                    // label without extra wiring.
                                    if (isUndoingApprove.value) {
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(14.dp),
                                            color = Color.White,
                                            strokeWidth = 2.dp
                                        )
                                    } else {
                                        // The content description is null because the text beside
                                        // the icon already names the action.
                                        Icon(imageVector = Icons.Default.Undo, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
                                        Spacer(Modifier.width(4.dp))
                                        // Shows the remaining seconds exactly as stored, so a
                                        // value of 5 renders UNDO (5s). Nothing here counts down
                                        // or clamps negative values.
                                        Text("UNDO (${undoApproveSecondsLeft.value}s)", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                    }
                                }
