/*
 * Adds two dropdown entries to a report menu, each switching to a different report module. Both
 * share one expanded-state holder with the menu's open and close actions. A click first calls
 * `onSwitchTab` with its module, then sets the state to false so the menu collapses.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DailyOperationsMenuItems(
    private val onSwitchTab: Function1<ReportModule, Unit>,
    private val reportMenuExpanded: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.invoke() {
        DropdownMenuItem(
            text = { Text("Daily Operations") },
            onClick = remember(onSwitchTab, reportMenuExpanded) {
                {
                    // The tab switches before the menu is collapsed.
                    onSwitchTab.invoke(ReportModule.DAILY_OPS)
                    reportMenuExpanded.value = false
                }
            },
        )
        DropdownMenuItem(
            text = { Text("Daily Collections") },
            onClick = remember(onSwitchTab, reportMenuExpanded) {
                {
                    onSwitchTab.invoke(ReportModule.DAILY_COLLECTIONS)
                    reportMenuExpanded.value = false
                }
            },
        )
    }
}
