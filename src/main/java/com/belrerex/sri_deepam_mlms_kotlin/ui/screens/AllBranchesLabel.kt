/*
 * Renders the "All branches" entry of the branch dropdown, styled as chosen whenever the shared
 * selection is null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class AllBranchesLabel(private val tempBranchId: MutableState<Int?>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading tempBranchId.value here makes the entry restyle as soon as a selection changes.
        Text(
            "All branches",
            fontSize = 12.sp,
            fontWeight = if (tempBranchId.value == null) FontWeight.Bold else FontWeight.Normal,
            color = if (tempBranchId.value == null) BrandAccent else SlateTextPrimary
        )
    }
}
