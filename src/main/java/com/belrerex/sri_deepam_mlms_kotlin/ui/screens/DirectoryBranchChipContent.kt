/*
 * Renders one branch as a small chip: its name in bold accent text next to a close icon, spaced 4
 * dp apart in a padded row. The class is itself a composable lambda, so it can be passed wherever
 * composable content is expected. Clicking the icon runs a DirectoryBranchRemoveAction built from
 * the same branch and selection state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

private class DirectoryBranchChipContent(
    private val branch: Branch,
    private val selectedDivisionBranchIds: MutableState<Set<Int>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = branch.name,
                color = BrandAccent,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
            )
            // Keyed on the state object and the branch, so recompositions reuse one action
            // instance until either input changes.
            val onRemove = remember(selectedDivisionBranchIds, branch) {
                DirectoryBranchRemoveAction(branch, selectedDivisionBranchIds)
            }
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Remove",
                modifier = Modifier
                    .size(14.dp)
                    .clickable(onClick = onRemove),
                tint = BrandAccent,
            )
        }
    }
}
