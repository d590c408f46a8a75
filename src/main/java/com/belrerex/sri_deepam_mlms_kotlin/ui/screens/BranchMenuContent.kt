/*
 * Renders the body of a branch-picker dropdown: an "all branches" entry first, then one entry for
 * each branch that is active or has no status. Clicking a branch entry writes that branch's id
 * into tempBranchId and closes the menu by setting branchDropdownExpanded to false. The pending
 * choice stays in state that is shared with the screen composing this menu.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

internal class BranchMenuContent(
    private val tempBranchId: MutableState<Long?>,
    private val branchDropdownExpanded: MutableState<Boolean>,
    private val branches: MutableState<List<Branch>>,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Keyed on the state holders rather than their values, so the handler survives selection
        // changes and reads the current state when clicked.
        val allBranchesClick = remember(tempBranchId, branchDropdownExpanded) {
            SelectAllBranches(tempBranchId, branchDropdownExpanded)
        }
        DropdownMenuItem(
            text = { AllBranchesItem(tempBranchId).Content() },
            onClick = allBranchesClick
        )
        // Branches without a status count as active
        getBranches(branches).filter { it.status == "ACTIVE" || it.status.isNullOrBlank() }.forEach { b ->
            val onClick = remember(tempBranchId, b, branchDropdownExpanded) {
                {
                    // The id is converted to Long to match tempBranchId's type before the menu
                    // collapses.
                    setTempBranchId(tempBranchId, b.id.toLong())
                    setBranchDropdownExpanded(branchDropdownExpanded, false)
                }
            }
            DropdownMenuItem(
                text = { BranchItem(b, tempBranchId).Content() },
                onClick = onClick
            )
        }
    }
}
