/*
 * Draws the closed face of the branch picker: a full-size row showing the pending branch's name,
 * followed by a down-arrow icon. The label is resolved from the temp branch id against the shared
 * branch list, so it updates whenever either value changes. Whether the arrow appears is fixed by
 * the isBranchSelectable constructor flag, not by state.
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary

internal data class BranchSelectorRow(
    private val isBranchSelectable: Boolean,
    private val tempBranchId: MutableState<Long?>,
    private val branches: MutableState<List<Branch>>,
) {
    @Composable
    fun Content() {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Resolution order: a null id gives "All branches", and an id found in the list gives
            // that branch's name. An id absent from the list, for example 7, falls back to "Branch
            // #7", so the row is never blank.
            val currentBranchName = tempBranchId.getTempBranchId()?.let { id ->
                branches.getBranches().find { it.id.toLong() == id }?.name ?: "Branch #$id"
            } ?: "All branches"
            // weight(1f) lets the label fill the space left beside the icon. The single-line
            // ellipsis keeps a long branch name from pushing the arrow out of the row.
            Text(
                text = currentBranchName,
                color = SlateTextPrimary,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // The icon is decorative, with a null contentDescription, and is left out entirely
            // when the branch cannot be changed.
            if (isBranchSelectable) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = SlateTextSecondary,
                )
            }
        }
    }
}
