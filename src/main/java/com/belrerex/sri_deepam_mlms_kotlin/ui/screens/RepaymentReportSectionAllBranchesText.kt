/*
 * Renders the "All Branches" label as a callable composable whose look follows the shared branch
 * selection. It is white and SemiBold when branchId is null, and slate and Medium otherwise.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class RepaymentReportSectionAllBranchesText(private val branchId: MutableState<Long?>) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Reading branchId.value here subscribes the label to that state, so a reset or a branch
        // pick redraws it; a null value means no branch filter is applied.
        Text("All Branches", modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), fontSize = 12.sp, fontWeight = if (branchId.value == null) FontWeight.SemiBold else FontWeight.Medium, color = if (branchId.value == null) Color.White else RepaySlate700)
    }
}
