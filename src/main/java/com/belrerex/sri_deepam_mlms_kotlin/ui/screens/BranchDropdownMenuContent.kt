/*
 * Fills a dropdown menu with branch choices for a ledger filter: an optional "All Branches" entry,
 * then one entry per listed branch. Selection and expansion live in MutableState holders passed in
 * by the caller, so a click writes the chosen branch (or null) back and closes the menu by setting
 * the expanded flag to false. The selected entry is drawn bold in navy, and the others normal in
 * black.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

internal class BranchDropdownMenuContent(
    private val userRole: String,
    private val selectedBranchForLedger: MutableState<Branch?>,
    private val branchDropdownExpanded: MutableState<Boolean>,
    private val branches: MutableState<List<Branch>>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Only a role of exactly "BRANCH_MANAGER" hides the "All Branches" entry, so that role
        // cannot reset the selection to null from this menu; any other role string, including an
        // empty one, sees it.
        if (userRole != "BRANCH_MANAGER") {
            DropdownMenuItem(
                text = {
                    Text(
                        "All Branches",
                        fontSize = 12.sp,
                        fontWeight = if (selectedBranchForLedger.value == null) FontWeight.Bold else FontWeight.Normal,
                        color = if (selectedBranchForLedger.value == null) navy else Color.Black
                    )
                },
                onClick = { 
                    selectedBranchForLedger.value = null
                    branchDropdownExpanded.value = false 
                }
            )
        }
        // Only branches whose status is "ACTIVE", null or blank are listed, so a branch with
        // status "INACTIVE" is skipped; highlighting matches by id, not by object identity.
        branches.value.filter { it.status == "ACTIVE" || it.status.isNullOrBlank() }.forEach { branch ->
            DropdownMenuItem(
                text = {
                    Text(
                        branch.name,
                        fontSize = 12.sp,
                        fontWeight = if (selectedBranchForLedger.value?.id == branch.id) FontWeight.Bold else FontWeight.Normal,
                        color = if (selectedBranchForLedger.value?.id == branch.id) navy else Color.Black
                    )
                },
                onClick = { 
                    selectedBranchForLedger.value = branch
                    branchDropdownExpanded.value = false 
                }
            )
        }
    }
}
