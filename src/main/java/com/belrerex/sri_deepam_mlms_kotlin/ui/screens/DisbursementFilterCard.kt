/*
 * Wraps the disbursement report's filter controls in a card that can only be placed inside a lazy
 * list item, since it extends LazyItemScope. Every filter value and callback comes from the caller
 * and is passed on as-is to DisbursementFilterContent, so the card keeps no state of its own and
 * filter changes reach the caller only through the callbacks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200

// White bordered card that holds the branch / centre / group and date filters
@Composable
internal fun LazyItemScope.DisbursementFilterCard(
    onResetFilters: () -> Unit,
    displayBranchName: String,
    onBranchChange: (Long?) -> Unit,
    branches: List<Branch>,
    selectedCentreId: Long?,
    availableCentres: List<Centre>,
    onCentreChange: (Long?) -> Unit,
    selectedGroupId: Long?,
    availableGroups: List<Group>,
    onGroupChange: (Long?) -> Unit,
    filterFromDate: String,
    context: Context,
    onFromDateChange: (String) -> Unit,
    filterToDate: String,
    onToDateChange: (String) -> Unit,
    onApplyFilters: () -> Unit
) {
    // The card spans the full width of the list item and has 12dp rounded corners.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Slate200)
    ) {
        // Arguments are passed by position, so their order must match DisbursementFilterContent's
        // parameter list exactly. Several neighbouring parameters share a type, such as the three
        // (Long?) -> Unit callbacks and the date strings, so a swap would still compile but wire
        // the wrong callback or date.
        DisbursementFilterContent(
            onResetFilters,
            displayBranchName,
            onBranchChange,
            branches,
            selectedCentreId,
            availableCentres,
            onCentreChange,
            selectedGroupId,
            availableGroups,
            onGroupChange,
            filterFromDate,
            context,
            onFromDateChange,
            filterToDate,
            onToDateChange,
            onApplyFilters
        )
    }
}
