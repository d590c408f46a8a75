/*
 * Renders the members report's filter controls as one item of a lazy list. The class only stores
 * the values and callbacks its constructor receives; it keeps no state of its own, so the current
 * selections and their changes stay with whoever builds it. Its composable wraps those values in a
 * styled card and hands every one of them on to MembersReportSectionCard. Updated selections reach
 * this item only as new constructor values, so the card shows whatever it was last given.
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User

/** List item of the members report holding the filter card. */
private class MembersReportSectionItem(val isSuperAdmin: Boolean, val divisionManagers: List<User>, val onApplyFilters: () -> Unit, val onResetFilters: () -> Unit, val selectedDivisionId: Int?, val getDivisionName: (Int, String) -> String, val onDivisionChange: (Int) -> Unit, val selectedBranchId: Long?, val availableBranches: List<Branch>, val onBranchChange: (Long) -> Unit, val selectedCentreId: Long?, val availableCentres: List<Centre>, val onCentreChange: (Long) -> Unit, val selectedGroupId: Long?, val availableGroups:
    List<Group>, val onGroupChange: (Long) -> Unit, val masterLoanStatus: String?, val onLoanStatusChange: (String) -> Unit, val selectedStaffId: Long?, val staffList: List<Staff>, val onStaffChange: (Long) -> Unit, val filterFromDate: String, val context: Context, val onFromDateChange: (String) -> Unit, val filterToDate: String?, val onToDateChange: (String) -> Unit) {
    /**
     * Declared as a member extension, so a caller needs both an instance of this class in scope
     * and a LazyItemScope receiver. The body uses nothing from LazyItemScope, so the receiver only
     * limits where this can be called.
     */
    @Composable
    fun LazyItemScope.invoke() {
        // The card spans the full item width, with 12dp rounded corners, a white background and a
        // 1dp Slate200 outline. Only this outer frame is styled here.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape    = RoundedCornerShape(12.dp),
            colors   = CardDefaults.cardColors(containerColor = Color.White),
            border   = BorderStroke(1.dp, Slate200)
        ) {
            // Each constructor value goes through unchanged under the same parameter name,
            // including the apply and reset callbacks. How the fields behave and when the
            // callbacks fire is left entirely to MembersReportSectionCard.
            MembersReportSectionCard(
                isSuperAdmin = isSuperAdmin,
                divisionManagers = divisionManagers,
                selectedDivisionId = selectedDivisionId,
                getDivisionName = getDivisionName,
                onDivisionChange = onDivisionChange,
                selectedBranchId = selectedBranchId,
                availableBranches = availableBranches,
                onBranchChange = onBranchChange,
                selectedCentreId = selectedCentreId,
                availableCentres = availableCentres,
                onCentreChange = onCentreChange,
                selectedGroupId = selectedGroupId,
                availableGroups = availableGroups,
                onGroupChange = onGroupChange,
                masterLoanStatus = masterLoanStatus,
                onLoanStatusChange = onLoanStatusChange,
                selectedStaffId = selectedStaffId,
                staffList = staffList,
                onStaffChange = onStaffChange,
                filterFromDate = filterFromDate,
                context = context,
                onFromDateChange = onFromDateChange,
                filterToDate = filterToDate,
                onToDateChange = onToDateChange,
                onApplyFilters = onApplyFilters,
                onResetFilters = onResetFilters
            )
        }
    }
}
