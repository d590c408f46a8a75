/*
 * Builds the bottom-sheet form that edits report filters on local copies, leaving the applied
 * filters alone until Apply. ReportFilterSheet seeds one remembered state per field from the
 * applied ReportFilterState. On every recomposition it derives the branch, centre and group
 * choices from those local values. Each change goes through a handler object that is handed the
 * local states it may touch. Reset and Apply are built by ResetFiltersAction and
 * ApplyFiltersAction over those same states. FilterSelector draws each dropdown, and pickDate
 * opens the platform date picker for the date fields.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate300
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.UserFormDropdownSelector
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import java.time.LocalDate

/**
 * The reports' filter sheet. It edits local copies of [current]; Apply hands them on as one
 * ReportFilterState (after checking from <= to), Reset only clears the local copies.
 * Division narrows the branches, a branch the centres, a centre the groups.
 */
@Composable
internal fun ReportFilterSheet(
    activeModule: ReportModule,
    current: ReportFilterState,
    todayIso: String,
    branches: List<Branch>,
    centres: List<Centre>,
    groups: List<Group>,
    staffList: List<Staff>,
    divisionManagers: List<User>,
    loanStatuses: List<String>,
    onApply: (ReportFilterState) -> Unit
) {
    val context = LocalContext.current
    // These remember calls have no keys, so the copies are taken once, when the sheet enters
    // composition. A change to current while the sheet stays open does not reach them.
    val localDivisionId = remember { mutableStateOf(current.divisionId) }
    val localBranchId = remember { mutableStateOf(current.branchId) }
    val localCentreId = remember { mutableStateOf(current.centreId) }
    val localGroupId = remember { mutableStateOf(current.groupId) }
    val localStaffId = remember { mutableStateOf(current.staffId) }
    val localPeriod = remember { mutableStateOf(current.period) }
    val localStatus = remember { mutableStateOf(current.status) }
    val localMasterLoanStatus = remember { mutableStateOf(current.masterLoanStatus) }
    val localFromDate = remember { mutableStateOf(current.fromDate) }
    val localToDate = remember { mutableStateOf(current.toDate) }
    // A missing report date opens as today rather than empty.
    val localReportDate = remember { mutableStateOf(current.reportDate ?: todayIso) }
    val localDisbursementFromDate = remember { mutableStateOf(current.disbursementFromDate) }
    val localLoanEndDate = remember { mutableStateOf(current.loanEndDate) }
    val localMemberSearch = remember { mutableStateOf(current.memberSearch) }

    // divisionBranchIds is null in three cases: no division is picked, the picked id has no
    // manager in the list, or that manager's branch list is null. In all three every branch is
    // offered.
    val divisionBranchIds = divisionManagers.find { it.id == localDivisionId.value }?.divisionBranchIds
    // The leading null option stands for All. Ids are widened to Long so they compare with the
    // Long? values held in the filter state.
    val branchOptions = listOf<Pair<Long?, String>>(null to "All Branches") +
        branches.filter { divisionBranchIds == null || it.id in divisionBranchIds }.map { it.id.toLong() to it.name }
    val centreOptions = listOf<Pair<Long?, String>>(null to "All Centres") +
        centres.filter { localBranchId.value == null || it.branchId?.toLong() == localBranchId.value }.map { it.id.toLong() to it.name }
    val groupOptions = listOf<Pair<Long?, String>>(null to "All Groups") +
        groups.filter { localCentreId.value != null && it.centreId?.toLong() == localCentreId.value }.map { it.id.toLong() to "Group ${it.groupNumber}" }

    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Report Filters", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = navy)
        Text(activeModule.label, fontSize = 11.sp, color = Slate500)

        // The division picker appears only when the user list holds division managers. Each option
        // is labelled with the manager's username.
        if (divisionManagers.isNotEmpty()) {
            val divisionOptions = listOf<Pair<Int?, String>>(null to "All Divisions") + divisionManagers.map { it.id to it.username }
            FilterSelector("DIVISION", divisionOptions, localDivisionId.value,
                DivisionChangedHandler(divisionManagers, localDivisionId, localBranchId, localCentreId, localGroupId))
        }
        FilterSelector("BRANCH", branchOptions, localBranchId.value, BranchSelectedHandler(centres, localBranchId, localCentreId, localGroupId))
        FilterSelector("CENTRE", centreOptions, localCentreId.value, CentreResetHandler(localCentreId, localGroupId))
        FilterSelector("GROUP", groupOptions, localGroupId.value, GroupChangedHandler(localGroupId))

        // Staff, loan status and member search appear only for the Master Report, the module whose
        // rows filterMasterRows filters by them.
        if (activeModule == ReportModule.MEMBERS) {
            val staffOptions = listOf<Pair<Long?, String>>(null to "All Staff") + staffList.map { it.id.toLong() to it.name }
            FilterSelector("STAFF", staffOptions, localStaffId.value, StaffIdHandler(localStaffId))
            // "ALL" is the value filterMasterRows treats as no status filter. The other options
            // are the distinct statuses the screen found in its loaded Master Report rows.
            val statusOptions = listOf<Pair<String?, String>>("ALL" to "All Loan Statuses") + loanStatuses.map { it to it }
            FilterSelector("LOAN STATUS", statusOptions, localMasterLoanStatus.value, MasterLoanStatusHandler(localMasterLoanStatus))
            OutlinedTextField(
                value = localMemberSearch.value,
                onValueChange = { localMemberSearch.value = it },
                label = { Text("Member name or ID") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }

        // The repayment report's own pair of dates. For each field, the picker and the field's
        // direct callback share one setter lambda, so both write the same state.
        if (activeModule == ReportModule.REPAYMENT) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val onDisbursedFrom: (String?) -> Unit = { localDisbursementFromDate.value = it }
            val onLoanEnd: (String?) -> Unit = { localLoanEndDate.value = it }
            // Dates are stored as yyyy-MM-dd strings. LocalDate.parse turns them back for display
            // and throws on any other format, so only ISO strings may reach these states.
            ReportFilterDateField("Disbursed From", localDisbursementFromDate.value?.let(LocalDate::parse),
                { pickDate(context, localDisbursementFromDate.value, onDisbursedFrom) }, onDisbursedFrom)
            ReportFilterDateField("Loan End By", localLoanEndDate.value?.let(LocalDate::parse), { pickDate(context, localLoanEndDate.value, onLoanEnd) }, onLoanEnd)
        }

        Text("PERIOD", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Slate500)
        // The period handler is given today and both date states as well as the period, so one
        // chip tap can change the range along with the key.
        val onPeriod = PeriodChangedHandler(todayIso, localPeriod, localFromDate, localToDate)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // These keys are what the period state holds. The screen starts some modules on an
            // empty key, which selects none of these chips.
            listOf("today" to "Today", "week" to "This Week", "month" to "This Month", "custom" to "Custom").forEach { (key, label) ->
                FilterChip(selected = localPeriod.value == key, onClick = { onPeriod(key) }, label = { Text(label, fontSize = 11.sp) })
            }
        }
        val onFrom = CustomFromDateHandler(localFromDate, localPeriod)
        val onTo = CustomToDateHandler(localToDate, localPeriod)
        // The From/To pair feeds ReportFilterState.fromDate/toDate. The Master Report filter and
        // the date-range requests read these two fields.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ReportFilterDateField("From", localFromDate.value?.let(LocalDate::parse), { pickDate(context, localFromDate.value, onFrom) }, onFrom)
            ReportFilterDateField("To", localToDate.value?.let(LocalDate::parse), { pickDate(context, localToDate.value, onTo) }, onTo)
        }

        // Both actions are rebuilt on every recomposition over the same state objects, so they
        // read the current local values at the moment they are clicked.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.padding(bottom = 24.dp)) {
            OutlinedButton(
                onClick = ResetFiltersAction(
                    activeModule, todayIso, localMemberSearch, localDivisionId, localBranchId, localCentreId, localGroupId,
                    localStaffId, localPeriod, localStatus, localMasterLoanStatus, localFromDate, localToDate, localReportDate,
                    localDisbursementFromDate, localLoanEndDate
                ),
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.dp, Slate300)
            ) { Text("Reset", color = navy) }
            // The screen's onApply copies every field into its applied states, closes the sheet
            // and increments refreshVersion, which reloads the report.
            Button(
                onClick = ApplyFiltersAction(
                    context, onApply, localFromDate, localToDate, localBranchId, localDivisionId, localCentreId, localGroupId,
                    localStaffId, localPeriod, localStatus, localMasterLoanStatus, localReportDate, localDisbursementFromDate,
                    localLoanEndDate, localMemberSearch
                ),
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = navy)
            ) { Text("Apply Filters") }
        }
    }
}

/** A labelled dropdown over (value, label) options; picking one hands its value to [onSelect]. */
@Composable
private fun <T> FilterSelector(label: String, options: List<Pair<T?, String>>, selected: T?, onSelect: (T?) -> Unit) {
    // The option whose value equals selected is shown. A value with no option, such as a branch
    // outside the chosen division, falls back to the first option, which is the All entry in every
    // caller here.
    val current = options.find { it.first == selected } ?: options.first()
    UserFormDropdownSelector(
        label = label,
        selectedValue = current,
        displayText = current.second,
        options = options,
        optionLabel = { it.second },
        onSelect = { onSelect(it.first) }
    )
}

/** Opens the platform date picker on [iso] (today if none) and hands the picked day on as yyyy-MM-dd. */
internal fun pickDate(context: android.content.Context, iso: String?, onPicked: (String?) -> Unit) {
    // A null date opens the picker on the device's today.
    val d = iso?.let(LocalDate::parse) ?: LocalDate.now()
    // DatePickerDialog counts months from 0 and LocalDate from 1, hence the -1 going in and the +1
    // coming out; for example, March goes in as 2 and comes back as 3. LocalDate.toString gives
    // yyyy-MM-dd.
    DatePickerDialog(context, { _, y, m, day -> onPicked(LocalDate.of(y, m + 1, day).toString()) }, d.year, d.monthValue - 1, d.dayOfMonth).show()
}
