/*
 * Collects a follow-up (member, remarks and a promised date) for an overdue member and posts it.
 * LogFollowUpScreen keeps the inputs in state and loads the overdue loans only when no record was
 * handed in. It passes the state to LogFollowUpScreenContent for display and to
 * AddFollowUpSubmitAction for submit, which is given the save lambda. That lambda converts the
 * date, posts the request and runs onSave only on success. OverdueRecordCardBody shows one overdue
 * record's figures.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RecoveryFollowUpRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.FullScreenFormDialog
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandNavy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DueRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary
import kotlinx.coroutines.launch

/**
 * Form that logs a follow-up on an overdue member: for [overdueRecord] when one was picked in
 * recovery, else for a loan picked from the active overdues. [onSave] runs once it is stored.
 */
@Composable
fun LogFollowUpScreen(
    apiService: ApiService,
    @Suppress("UNUSED_PARAMETER") sessionManager: SessionManager,
    overdueRecord: OverdueRecordResponse?,
    onBack: () -> Unit,
    onSave: () -> Unit
) {
    // Keyed on the record, so a different record resets the selection to its member.
    val selectedMemberId = remember(overdueRecord) { mutableStateOf(overdueRecord?.memberId) }
    val remarks = remember { mutableStateOf("") }
    val promiseDate = remember { mutableStateOf("") }
    // Starts true only when the picker has to be filled.
    val isLoadingOverdues = remember { mutableStateOf(overdueRecord == null) }
    val formError = remember { mutableStateOf<String?>(null) }
    var dropdownOptions by remember { mutableStateOf<List<DropdownOverdueOption>>(emptyList()) }
    var isSaving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // The overdue loans are only needed for the picker, that is without a preselected record.
    LaunchedEffect(overdueRecord) {
        if (overdueRecord != null) return@LaunchedEffect
        try {
            // Any failure shows as the form error, and the loading flag clears either way.
            dropdownOptions = overdueOptions(apiService.getOverdues())
        } catch (e: Exception) {
            formError.value = parseError(e)
        } finally {
            isLoadingOverdues.value = false
        }
    }

    // isSaving is set before launching so the dialog reports progress at once; finally resets it
    // whatever the result.
    val save: (Int, String, String) -> Unit = { memberId, text, date ->
        isSaving = true
        scope.launch {
            try {
                // The field holds dd-MM-yyyy; the API takes yyyy-MM-dd.
                val isoDate = date.split("-").reversed().joinToString("-")
                // Every follow-up is stored as PENDING. An empty date stays empty after the
                // reversal above.
                apiService.recordFollowUp(RecoveryFollowUpRequest(memberId, text, isoDate, "PENDING"))
                onSave()
            } catch (e: Exception) {
                formError.value = parseError(e)
            } finally {
                isSaving = false
            }
        }
    }

    // The error shown is whichever of the load, the submit action or the save last set formError.
    FullScreenFormDialog(
        title = "Log Follow-up",
        onDismiss = onBack,
        isSubmitting = isSaving,
        errorMessage = formError.value,
        submitButtonText = "Save Follow-up",
        onSubmit = AddFollowUpSubmitAction(save, selectedMemberId, remarks, promiseDate, formError),
    ) {
        LogFollowUpScreenContent(overdueRecord, dropdownOptions, selectedMemberId, remarks, promiseDate, isLoadingOverdues)
    }
}

/** Borrower, loan, installment and the overdue figures of one overdue record. */
@Composable
internal fun OverdueRecordCardBody(preselectedOverdueRecord: OverdueRecordResponse) {
    val r = preselectedOverdueRecord
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // A missing name or code shows as "-", and the centre is appended below only when known.
        Text("${r.memberName ?: "-"} · ${r.memberCode ?: "-"}", color = BrandNavy, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text(
            "Loan #${r.loanId} · Installment ${r.installmentNumber} · Due ${r.dueDate ?: "-"}" + (r.centreName?.let { " · $it" } ?: ""),
            color = SlateTextSecondary, fontSize = 12.sp
        )
        // Overdue amount and day count are read straight from the record, not computed here.
        Text(
            "${rupees(r.overdueAmount)} overdue · ${r.daysOverdue} days",
            color = DueRed, fontSize = 13.sp, fontWeight = FontWeight.Bold
        )
    }
}
