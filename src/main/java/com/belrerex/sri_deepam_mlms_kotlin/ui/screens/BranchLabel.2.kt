/*
 * Renders one branch's name as a dropdown entry, bold and in BrandAccent when tempBranchId equals
 * that branch's id. A null selection never matches, so every branch entry stays plain while All
 * branches is chosen.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

private class BranchLabel(val branch: Branch, val tempBranchId: MutableState<Int?>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            branch.name,
            fontSize = 12.sp,
            fontWeight = if (tempBranchId.value == branch.id) FontWeight.Bold else FontWeight.Normal,
            color = if (tempBranchId.value == branch.id) BrandAccent else SlateTextPrimary
        )
    }
}
