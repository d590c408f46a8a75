/*
 * Draws a single pill that flips a shared status string between "ONGOING" and "ALL" and styles
 * itself from the current value. The caller owns selectedStatus, so the write on click recomposes
 * every reader, including this pill.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * LazyItemScope content for the single toggleable "Ongoing" pill.
 * Clicking it switches the status filter between "ONGOING" and "ALL".
 */
internal class StatusFilterItem(
    private val selectedStatus: MutableState<String>
) {
    @Composable
    fun LazyItemScope.invoke() {
        // Only the exact string "ONGOING" counts as on. Any other value, even an unexpected one,
        // shows the pill as off, and clicking it sets "ONGOING".
        val isOngoing = selectedStatus.value == "ONGOING"
        // isOngoing is a remember key, so the cached lambda is rebuilt after each toggle. For
        // example, from "ONGOING" a click writes "ALL", recomposition then computes false, and the
        // next click writes "ONGOING".
        val onClick = remember(selectedStatus, isOngoing) {
            { selectedStatus.value = if (isOngoing) "ALL" else "ONGOING" }
        }
        Surface(
            modifier = Modifier
                .clickable(onClick = onClick),
            shape    = RoundedCornerShape(8.dp),
            color    = if (isOngoing) RepayBrandNavy else RepaySlate100,
            border   = BorderStroke(
                1.dp,
                if (isOngoing) RepayBrandNavy else RepaySlate200
            )
        ) {
            Text(
                "Ongoing",
                modifier   = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                color      = if (isOngoing) androidx.compose.ui.graphics.Color.White else RepaySlate700,
                fontSize   = 12.sp,
                fontWeight = if (isOngoing) FontWeight.SemiBold else FontWeight.Medium
            )
        }
    }
}
