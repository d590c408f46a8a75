/*
 * Draws the closed face of the branch dropdown. It shows the name of the branch held in
 * tempBranchId, or "All branches" when that is null, with a down arrow only when
 * isBranchSelectable is true. It reads the shared states and never writes them; SelectBranch and
 * SelectAllBranches do the writing.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

private class BranchDropdownRow(
    val isBranchSelectable: Boolean,
    val tempBranchId: MutableState<Int?>,
    val branches: MutableState<List<Branch>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An id with no match in branches falls back to "Branch #<id>", so id 7 with an empty
            // list shows "Branch #7". If ids repeat, find takes the first match.
            val currentBranchName = when (val selected = tempBranchId.value) {
                null -> "All branches"
                else -> branches.value.find { it.id == selected }?.name ?: "Branch #$selected"
            }
            // weight(1f) gives the name the space left beside the arrow. One line with an ellipsis
            // keeps a long name from pushing the arrow off the row.
            Text(
                text = currentBranchName,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
                color = SlateTextPrimary,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // When false, only the name is drawn and the row reads as a fixed label.
            if (isBranchSelectable) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    tint = SlateTextSecondary,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
