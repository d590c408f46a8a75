/*
 * Renders the "All branches" entry of the branch dropdown. It turns accent-coloured and bold when
 * getTempBranchId on the shared holder yields null, which is the same null that BranchSelectorRow
 * labels "All branches".
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.BrandAccent

internal data class AllBranchesItem(
    private val tempBranchId: MutableState<Long?>,
) {
    @Composable
    fun Content() {
        Text(
            text = "All branches",
            color = if (tempBranchId.getTempBranchId() == null) BrandAccent else SlateTextPrimary,
            fontSize = 12.sp,
            fontWeight = if (tempBranchId.getTempBranchId() == null) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
