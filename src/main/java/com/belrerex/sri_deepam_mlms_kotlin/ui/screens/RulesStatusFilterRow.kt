/*
 * Draws a row of three equal-width segments bound to a caller-owned string state, highlighting the
 * one whose code matches the state's value. Clicking a segment writes that code back, and Compose
 * recomposes so the highlight moves to it. If the state holds a value other than the three codes,
 * no segment is highlighted.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandNavy

// Segmented selector for the rules status filter; clicking a segment stores its code in the state.
@Composable
internal fun RulesStatusFilterRow(rulesStatusFilter: MutableState<String>) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Each pair is the code stored in the state and the label shown; list order sets
        // left-to-right order.
        listOf("ALL" to "All", "ACTIVE" to "Active", "INACTIVE" to "Inactive").forEach { (code, label) ->
            val isSel = rulesStatusFilter.value == code
            Surface(
                modifier = Modifier.weight(1f).clickable { rulesStatusFilter.value = code },
                shape = RoundedCornerShape(9.dp),
                color = if (isSel) BrandNavy else Color.Transparent,
                shadowElevation = if (isSel) 1.dp else 0.dp
            ) {
                Text(
                    text = label,
                    modifier = Modifier.padding(vertical = 6.dp),
                    textAlign = TextAlign.Center,
                    color = if (isSel) Color.White else BrandNavy
                )
            }
        }
    }
}
