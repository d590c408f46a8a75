/*
 * Supplies the body of a status dropdown as a composable lambda over ColumnScope. For each (key,
 * label) pair it emits one DropdownMenuItem, and every item shares the same tempStatus and
 * expanded-flag states.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// One menu item per (key, label) status pair
internal class StatusDropdownContent(private val statusList: List<Pair<String, String>>, private val tempStatus: MutableState<String>, private val statusDropdownExpanded: MutableState<Boolean>) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        statusList.forEach { (stKey, stLabel) ->
            val onClick = remember(tempStatus, stKey, statusDropdownExpanded) { StatusItemClick(stKey, tempStatus, statusDropdownExpanded) }
            DropdownMenuItem(
                    text = { StatusItemText(stKey, stLabel, tempStatus) },
                    onClick = onClick,
            )
        }
    }
}
