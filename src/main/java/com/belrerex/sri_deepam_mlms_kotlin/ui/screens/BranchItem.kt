/*
 * Renders one branch's name as a dropdown entry, highlighted in accent colour and bold when the
 * pending branch id held in tempBranchId matches this branch.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.BrandAccent

internal data class BranchItem(
    private val branch: Branch,
    private val tempBranchId: MutableState<Long?>,
) {
    @Composable
    fun Content() {
        val name = branch.name
        // The branch id is converted with toLong before comparing, because the holder is typed
        // Long?. A null holder never equals it, so no branch entry is highlighted while "All
        // branches" is chosen.
        Text(
            text = name,
            color = if (tempBranchId.getTempBranchId() == branch.id.toLong()) BrandAccent else SlateTextPrimary,
            fontSize = 12.sp,
            fontWeight = if (tempBranchId.getTempBranchId() == branch.id.toLong()) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
