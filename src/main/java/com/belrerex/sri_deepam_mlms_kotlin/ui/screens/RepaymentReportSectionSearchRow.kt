/*
 * Draws a single-line search row with a search icon, a text field bound to the shared query state,
 * and a clear icon that appears only while the query is non-empty. Edits go through
 * RepaymentReportSectionQueryChangeHandler, and the field's decoration comes from
 * RepaymentReportSectionQueryDecoration. Both receive the same query holder, so typing, clearing
 * and the decoration all read and write one value.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class RepaymentReportSectionSearchRow(private val query: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Icon(Icons.Default.Search, null, modifier = Modifier.size(16.dp), tint = RepaySlate400);
            // With weight(1f), the field takes the width left after the two 16dp icons and the 8dp
            // gaps.
            BasicTextField(value = query.value, onValueChange = remember(query) { RepaymentReportSectionQueryChangeHandler(query) }, modifier = Modifier.weight(1f), singleLine = true, decorationBox = RepaymentReportSectionQueryDecoration(query));
            if (query.value.length > 0) {
                // Clearing writes an empty string, so on the next recomposition the length check
                // fails and this icon disappears.
                Icon(Icons.Default.Close, "Clear", modifier = Modifier.size(16.dp).clickable(onClick = { query.value = "" }), tint = RepaySlate400)
            }
        }
    }
}
