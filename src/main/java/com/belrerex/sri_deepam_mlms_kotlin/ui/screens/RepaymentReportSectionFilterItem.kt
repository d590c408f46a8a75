/*
 * Builds the clickable "All Branches" chip for a lazy list. Its click runs
 * RepaymentReportSectionResetAction, which clears the branch, centre and group ids, and its
 * content is RepaymentReportSectionAllBranchesText. Both share the same MutableState holders, so
 * the navy fill and border and the white label switch on together once branchId becomes null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class RepaymentReportSectionFilterItem(private val branchId: MutableState<Long?>, private val centreId: MutableState<Long?>, private val groupId: MutableState<Long?>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope) {
        // Keying remember on the three holders reuses one reset action across recompositions and
        // builds a new one only when a holder instance changes.
        Surface(modifier = Modifier.clickable(onClick = remember(branchId, centreId, groupId) { RepaymentReportSectionResetAction(branchId, centreId, groupId) }), shape = RoundedCornerShape(8.dp), color = if (branchId.value == null) RepayBrandNavy else RepaySlate100, border = BorderStroke(1.dp, if (branchId.value == null) RepayBrandNavy else RepaySlate200), content = { RepaymentReportSectionAllBranchesText(branchId)() })
    }
}
