/*
 * Renders one branch pill inside a lazy list item, using three selection states owned by the
 * caller. Each call takes the branch at the given index, compares its id with the branch state to
 * pick styling, and on click writes the branch state and nulls the centre and group states, so
 * readers of those states recompose.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

/**
 * LazyItemScope content for each branch pill.
 */
internal class BranchItemContent(
    private val items:           List<Branch>,
    private val branchIdState:   MutableState<Long?>,
    private val centreIdState:   MutableState<Long?>,
    private val groupIdState:    MutableState<Long?>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val b          = items[index]
        // The id is converted with toLong() to match the Long? state, and a null state means no
        // pill shows as selected.
        val isSelected = branchIdState.value == b.id.toLong()
        // Toggles the branch selection and clears the dependent centre/group filters.
        val onClick = remember(branchIdState, isSelected, b, centreIdState, groupIdState) {
            {
                // isSelected is a remember key, so the lambda is rebuilt after each change and
                // never acts on a stale value. For example, with the state at 7 and this pill's id
                // 7, a click writes null, and a later click writes 7 again.
                branchIdState.value = if (isSelected) null else b.id.toLong()
                centreIdState.value = null
                groupIdState.value = null
            }
        }
        Surface(
            modifier = Modifier.clickable(
                onClick = onClick
            ),
            shape    = RoundedCornerShape(8.dp),
            color    = if (isSelected) RepayBrandNavy else RepaySlate100,
            border   = BorderStroke(
                1.dp,
                if (isSelected) RepayBrandNavy else RepaySlate200
            )
        ) {
            Text(
                b.name,
                modifier   = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                color      = if (isSelected)
                    androidx.compose.ui.graphics.Color.White
                else
                    RepaySlate700,
                fontSize   = 12.sp,
                fontWeight = if (isSelected)
                    FontWeight.SemiBold
                else
                    FontWeight.Medium
            )
        }
    }
}
