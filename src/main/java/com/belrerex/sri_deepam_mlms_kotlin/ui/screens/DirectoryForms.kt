/*
 * Builds the directory's create and edit forms for centres, groups, branches, staff and users, and
 * its reset-password, confirmation and staff detail dialogs. Each form keeps its fields in
 * remembered MutableStates, seeded from the edited record or from defaults, and on submit launches
 * a coroutine on the composition's scope that calls ApiService. The simple forms go through
 * SubmittingForm, which owns the busy flag and the error text and runs the submit block that ends
 * in onSuccess. The centre and user forms keep those two states themselves and hand every field
 * state to submitCentreForm or UserFormSubmission. Every catch rethrows CancellationException and
 * shows parseError's text for any other failure.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.BranchRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.GroupRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PasswordResetRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.StaffRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.StaffUpdateRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.FullScreenFormDialog
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.UserFormDropdownSelector
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException

// The directory's forms and dialogs. Each form holds its own fields and hands them to its submit
// handler; onSuccess tells the screen to close it and reload.

private val COLLECTION_DAYS = listOf(
    "MON" to "Monday", "TUE" to "Tuesday", "WED" to "Wednesday", "THU" to "Thursday",
    "FRI" to "Friday", "SAT" to "Saturday", "SUN" to "Sunday"
)

/** Half-hour slots from 06:00 to 21:00, sent with seconds as CreateCentreAction does. */
private val CENTRE_TIMES = (12..42).map { "%02d:%02d".format(it / 2, it % 2 * 30) }.map { "$it:00" to it }
/**
 * Dropdown order for the role choice; the user form hides the branch picker for SUPER_ADMIN and
 * DIVISION_MANAGER and starts new users as FIELD_MANAGER.
 */
private val ROLES = listOf(
    "SUPER_ADMIN", "ADMIN", "MANAGEMENT", "OPERATIONS_MANAGER", "DIVISION_MANAGER",
    "BRANCH_MANAGER", "ASSISTANT_BRANCH_MANAGER", "FIELD_MANAGER"
)
/**
 * The first of each pair is the stored value and the second is the label the status dropdown
 * shows.
 */
private val USER_STATUSES = listOf("ACTIVE" to "Active", "INACTIVE" to "Inactive")
/**
 * The first entry, AADHAAR, is the document type preselected in the staff detail dialog.
 */
private val PROOF_TYPES = listOf("AADHAAR", "PAN", "VOTER_ID", "DRIVING_LICENCE", "PASSPORT")

/**
 * Shared padding and 10dp spacing for every form; SubmittingForm wraps its fields in it.
 */
@Composable
internal fun FormColumn(content: @Composable ColumnScope.() -> Unit) =
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)

/**
 * digits only picks a numeric keyboard and does not filter the text, so callers that must keep
 * digits pass their own onValueChange; the default stores input exactly as typed.
 */
@Composable
internal fun FormField(
    label: String,
    state: MutableState<String>,
    onValueChange: (String) -> Unit = { state.value = it },
    digits: Boolean = false,
    secret: Boolean = false
) {
    // Single line throughout; secret masks the text on screen while the state keeps the plain
    // value.
    OutlinedTextField(
        value = state.value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (digits) KeyboardType.Number else KeyboardType.Text),
        modifier = Modifier.fillMaxWidth()
    )
}

/** A dropdown of plain string choices. */
@Composable
internal fun ChoiceField(label: String, state: MutableState<String>, options: List<String>) =
    UserFormDropdownSelector(
        label, state.value.ifEmpty { null }, state.value, options, { it }, onSelect = { state.value = it }, placeholder = "Select"
    )

/**
 * Selection is stored as an id, not a Branch, so it survives a fresh branches list.
 */
@Composable
internal fun BranchPicker(branches: List<Branch>, selectedBranchId: MutableState<Int?>) {
    // A null or stale id matches no branch, leaving the text empty so the placeholder shows.
    val selected = branches.find { it.id == selectedBranchId.value }
    // Keyed on the state object, so the handler is rebuilt only when a different state is passed
    // in.
    UserFormDropdownSelector(
        "BRANCH", selected, selected?.let(BranchLabel) ?: "", branches, BranchLabel,
        onSelect = remember(selectedBranchId) { BranchSelectionHandler(selectedBranchId) }, placeholder = "Select branch"
    )
}

/** Create (centre null) or edit a centre; field managers set no day, time or field staff. */
@Composable
internal fun CentreFormModalDialog(
    apiService: ApiService,
    centre: Centre?,
    branches: List<Branch>,
    staff: List<Staff>,
    userRole: String,
    defaultBranchId: Int?,
    onDismiss: () -> Unit,
    onSuccess: () -> Unit
) {
    // A null centre means create; this flag picks the title, button text and, inside
    // submitCentreForm, the call.
    val isEdit = centre != null
    // Exact string match, so only "FIELD_MANAGER" hides the day, time and staff pickers.
    val isFieldManager = userRole == "FIELD_MANAGER"
    val name = remember { mutableStateOf(centre?.name ?: "") }
    // Falls back in order: the centre's branch, then the default branch, then the first listed
    // branch, else null.
    val selectedBranchId = remember { mutableStateOf(centre?.branchId ?: defaultBranchId ?: branches.firstOrNull()?.id) }
    // Day, time and field staff start null on create, meaning not set.
    val collectionDay = remember { mutableStateOf(centre?.collectionDay) }
    val centreTime = remember { mutableStateOf(centre?.centreTime) }
    val selectedStaffId = remember { mutableStateOf(centre?.fieldManagerStaffId) }
    // Capacity and group limit are text states, prefilled with "50" and "5" when creating.
    val memberCapacity = remember { mutableStateOf(centre?.memberCapacity?.toString() ?: "50") }
    val maxGroups = remember { mutableStateOf(centre?.maxGroups?.toString() ?: "5") }
    val remarks = remember { mutableStateOf(centre?.remarks ?: "") }
    // Both flags are handed to submitCentreForm, which is what changes them; the dialog only reads
    // them.
    val isSubmitting = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Tied to the composition, so leaving the dialog cancels an unfinished submit.
    val scope = rememberCoroutineScope()
    FullScreenFormDialog(
        title = if (isEdit) "Edit Centre" else "New Centre",
        onDismiss = onDismiss,
        isSubmitting = isSubmitting.value,
        errorMessage = errorMessage.value,
        submitButtonText = if (isEdit) "Save Centre" else "Create Centre",
        onSubmit = {
            // Blank capacity and max groups fall back to 50 and 5, as in CreateCentreAction.
            val cap = memberCapacity.value.toIntOrNull() ?: 50
            val mg = maxGroups.value.toIntOrNull() ?: 5
            scope.launch {
                // The two numbers are parsed when the button is tapped, while every other field
                // goes in as its state object and is read inside submitCentreForm.
                submitCentreForm(
                    isFieldManager, cap, mg, isEdit, apiService, centre, onSuccess, isSubmitting, errorMessage,
                    selectedBranchId, name, collectionDay, centreTime, selectedStaffId, remarks
                )
            }
        }
    ) {
        // Field managers still submit day, time and staff; those states simply keep their initial
        // values.
        FormColumn {
            FormField("Centre Name *", name)
            // Without branches the picker is hidden and selectedBranchId keeps whatever the
            // fallbacks gave it, possibly null.
            if (branches.isNotEmpty()) BranchPicker(branches, selectedBranchId)
            if (!isFieldManager) {
                // The state holds a code such as "WED" while the dropdown shows "Wednesday"; an
                // unknown code matches nothing, and the placeholder then shows the raw stored
                // code.
                val day = COLLECTION_DAYS.find { it.first == collectionDay.value }
                UserFormDropdownSelector(
                    "COLLECTION DAY", day, day?.let(PairSecond) ?: "", COLLECTION_DAYS, PairSecond,
                    onSelect = remember { CollectionDayPicked(collectionDay) }, placeholder = collectionDay.value ?: "Select day"
                )
                // Matches on the value with seconds, e.g. "06:30:00" shown as "06:30"; a stored
                // time in another form matches no slot and appears only as the placeholder.
                val time = CENTRE_TIMES.find { it.first == centreTime.value }
                UserFormDropdownSelector(
                    "CENTRE TIME", time, time?.let(PairSecond) ?: "", CENTRE_TIMES, PairSecond,
                    onSelect = remember { CentreTimePicked(centreTime) }, placeholder = centreTime.value ?: "Select time"
                )
                // The options start with null for "None / Unassigned" and list only staff of the
                // branch currently chosen above.
                val fieldStaff = staff.find { it.id == selectedStaffId.value }
                UserFormDropdownSelector(
                    "FIELD STAFF", fieldStaff, StaffLabel(fieldStaff),
                    listOf<Staff?>(null) + staff.filter { it.branchId == selectedBranchId.value }, StaffLabel, StaffSubtitle,
                    onSelect = remember { StaffSelected(selectedStaffId) }, placeholder = "None / Unassigned"
                )
            }
            // The filter objects are remembered without a key, so each is built once per dialog
            // and bound to its own state.
            FormField("Member Capacity", memberCapacity, remember { MemberCapacityFilter(memberCapacity) }, digits = true)
            FormField("Max Groups", maxGroups, remember { MaxGroupsFilter(maxGroups) }, digits = true)
            FormField("Remarks", remarks, remember { RemarksChanged(remarks) })
        }
    }
}

@Composable
internal fun GroupFormDialog(apiService: ApiService, centre: Centre, nextNumber: Int, onDismiss: () -> Unit, onSuccess: () -> Unit) {
    // Prefilled with the number the caller computed, and editable before submitting.
    val groupNumber = remember { mutableStateOf(nextNumber.toString()) }
    val maxMembers = remember { mutableStateOf("5") }
    SubmittingForm("New Group in ${centre.name}", "Create Group", onDismiss, {
        // A blank group number is sent as 0, and a blank maximum as null, leaving that value unset
        // in the request.
        apiService.createGroup(GroupRequest(centre.id, groupNumber.value.toIntOrNull() ?: 0, maxMembers.value.toIntOrNull()))
        // Reached only when createGroup returns; a thrown error goes to SubmittingForm, which
        // shows it and leaves the form open.
        onSuccess()
    }) {
        // Non-digits are dropped as typed, e.g. "1a2" becomes "12", so toIntOrNull fails only on
        // an empty field.
        FormField("Group Number *", groupNumber, { v -> groupNumber.value = v.filter { it.isDigit() } }, digits = true)
        FormField("Max Members", maxMembers, { v -> maxMembers.value = v.filter { it.isDigit() } }, digits = true)
    }
}

@Composable
internal fun BranchFormDialog(apiService: ApiService, branch: Branch?, onDismiss: () -> Unit, onSuccess: () -> Unit) {
    // Seeded from the branch when editing and empty when creating; the asterisked fields are not
    // checked before sending.
    val name = remember { mutableStateOf(branch?.name ?: "") }
    val code = remember { mutableStateOf(branch?.code ?: "") }
    val address = remember { mutableStateOf(branch?.address ?: "") }
    SubmittingForm(if (branch != null) "Edit Branch" else "New Branch", if (branch != null) "Save Branch" else "Create Branch", onDismiss, {
        // Each value is trimmed; a blank address becomes null, while a blank name or code is sent
        // as an empty string.
        val request = BranchRequest(name.value.trim(), code.value.trim(), address.value.trim().ifEmpty { null })
        // The branch's presence alone picks update or create, with the same request body for both.
        if (branch != null) apiService.updateBranch(branch.id, request) else apiService.createBranch(request)
        onSuccess()
    }) {
        FormField("Branch Name *", name)
        FormField("Branch Code *", code)
        FormField("Address", address)
    }
}

/** Create staff (with the branch's next employee code shown) or edit one (StaffUpdateRequest). */
@Composable
internal fun StaffFormDialog(
    apiService: ApiService, staff: Staff?, branches: List<Branch>, defaultBranchId: Int?,
    onDismiss: () -> Unit, onSuccess: () -> Unit
) {
    // Every field is seeded from the staff member when editing; Aadhaar always starts empty
    // because only the create request carries it.
    val name = remember { mutableStateOf(staff?.name ?: "") }
    val designation = remember { mutableStateOf(staff?.designation ?: "") }
    val contact = remember { mutableStateOf(staff?.contactNumber ?: "") }
    val emergency = remember { mutableStateOf(staff?.emergencyContactNumber ?: "") }
    val dob = remember { mutableStateOf(staff?.dob ?: "") }
    val gender = remember { mutableStateOf(staff?.gender ?: "") }
    val marital = remember { mutableStateOf(staff?.maritalStatus ?: "") }
    val relative = remember { mutableStateOf(staff?.husbandOrFatherName ?: "") }
    val address = remember { mutableStateOf(staff?.address ?: "") }
    val aadhaar = remember { mutableStateOf("") }
    // Ignores the edited staff member's branch: the branch is chosen only on create and never sent
    // in an update.
    val selectedBranchId = remember { mutableStateOf(defaultBranchId ?: branches.firstOrNull()?.id) }
    val codePreview = remember { mutableStateOf<String?>(null) }
    // On create only, the preview reruns whenever the chosen branch changes; a rerun cancels the
    // previous fetch, so an older reply cannot overwrite a newer one.
    if (staff == null) {
        // The preview follows the chosen branch; the server claims the code only on create.
        LaunchedEffect(selectedBranchId.value) {
            codePreview.value = selectedBranchId.value?.let { id ->
                try {
                    // The preview call takes the id as a Long.
                    apiService.previewEmployeeCode(id.toLong()).employeeCode
                } catch (e: Exception) {
                    // Rethrowing keeps a cancelled fetch from being swallowed as a missing
                    // preview.
                    if (e is CancellationException) throw e
                    // Any other failure leaves no preview, shown as "-".
                    null
                }
            }
        }
    }
    // Trims and turns blank into null, e.g. "  " becomes null, so empty optional fields reach the
    // server as missing.
    fun String.orNull() = trim().ifEmpty { null }
    SubmittingForm(if (staff != null) "Edit Staff" else "New Staff", if (staff != null) "Save Staff" else "Create Staff", onDismiss, {
        if (staff != null) {
            // The update sends the trimmed name and the optional fields only; branch and Aadhaar
            // are left out.
            apiService.updateStaff(
                staff.id, StaffUpdateRequest(
                    name.value.trim(), designation.value.orNull(), contact.value.orNull(), emergency.value.orNull(),
                    dob.value.orNull(), gender.value.orNull(), marital.value.orNull(), address.value.orNull(), relative.value.orNull()
                )
            )
        } else {
            // The first field of the request is sent as null; Aadhaar is passed as a trimmed
            // string, even when empty, not through orNull.
            apiService.createStaff(
                StaffRequest(
                    null, name.value.trim(), designation.value.orNull(), contact.value.orNull(), emergency.value.orNull(),
                    selectedBranchId.value?.toLong(), dob.value.orNull(), gender.value.orNull(), marital.value.orNull(),
                    address.value.orNull(), aadhaar.value.trim(), relative.value.orNull()
                )
            )
        }
        // Runs after either call returns; any exception skips it and shows as the form's error.
        onSuccess()
    }) {
        FormField("Full Name *", name)
        if (staff == null) {
            BranchPicker(branches, selectedBranchId)
            Text("Employee code: ${codePreview.value ?: "-"}", color = Navy, fontWeight = FontWeight.SemiBold)
            // Keeps digits only and at most 12 of them: "1234 5678 9012 3" becomes "123456789012".
            FormField("Aadhaar Number *", aadhaar, { v -> aadhaar.value = v.filter { it.isDigit() }.take(12) }, digits = true)
        }
        FormField("Designation", designation)
        FormField("Contact Number", contact, digits = true)
        FormField("Emergency Contact", emergency, digits = true)
        // Free text, sent exactly as typed after trimming; nothing here checks the date format.
        FormField("Date of Birth (yyyy-mm-dd)", dob)
        // An empty state shows the "Select" placeholder, since ChoiceField passes blank as no
        // selection.
        ChoiceField("GENDER", gender, listOf("FEMALE", "MALE", "OTHER"))
        ChoiceField("MARITAL STATUS", marital, listOf("MARRIED", "SINGLE", "WIDOWED"))
        FormField("Husband / Father Name", relative)
        FormField("Address", address)
    }
}

/** Create a user (UserRequest) or edit one (UserUpdateRequest, then the division manager's branches). */
@Composable
internal fun UserFormDialog(
    apiService: ApiService, user: User?, branches: List<Branch>, staff: List<Staff>,
    onDismiss: () -> Unit, onSuccess: () -> Unit
) {
    // A null user means create; this flag also swaps the status picker for the linked-staff
    // picker.
    val isEdit = user != null
    val username = remember { mutableStateOf(user?.username ?: "") }
    val password = remember { mutableStateOf("") }
    // New users start as FIELD_MANAGER with status ACTIVE.
    val role = remember { mutableStateOf(user?.role ?: "FIELD_MANAGER") }
    val status = remember { mutableStateOf(user?.status ?: "ACTIVE") }
    val selectedBranchId = remember { mutableStateOf(user?.branchId) }
    // A set, so toggling a branch twice cannot list it twice.
    val selectedDivisionBranchIds = remember { mutableStateOf(user?.divisionBranchIds?.toSet() ?: emptySet()) }
    // Only used on create; editing never shows the linked-staff picker.
    val selectedStaff = remember { mutableStateOf<Staff?>(null) }
    // Search text and the fetched branch list are state that UserFormBranchAccess reads and
    // filters.
    val divisionBranchSearch = remember { mutableStateOf("") }
    val availableDivisionBranches = remember { mutableStateOf<List<Branch>>(emptyList()) }
    val isSubmitting = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Keyed on role, so the fetch runs on first show and on each role change, but only does work
    // for DIVISION_MANAGER; switching away keeps the last list.
    LaunchedEffect(role.value) {
        if (role.value == "DIVISION_MANAGER") {
            availableDivisionBranches.value = try {
                // On create user is null, so a null id is passed.
                apiService.getAvailableBranchesForDivisionManager(user?.id)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emptyList()
            }
        }
    }
    // Rebuilt on each recomposition but holding the states themselves, so when it runs it reads
    // the current values.
    val submission = UserFormSubmission(
        isEdit, apiService, user, onSuccess, isSubmitting, errorMessage, username, role, status,
        selectedBranchId, password, selectedDivisionBranchIds, selectedStaff
    )
    FullScreenFormDialog(
        title = if (isEdit) "Edit User" else "New User",
        onDismiss = onDismiss,
        isSubmitting = isSubmitting.value,
        errorMessage = errorMessage.value,
        submitButtonText = if (isEdit) "Save User" else "Create User",
        onSubmit = { scope.launch { submission() } }
    ) {
        FormColumn {
            FormField("Username *", username)
            // Starts empty even when editing; whether a blank password is sent is decided in
            // UserFormSubmission.
            FormField(if (isEdit) "New Password (optional)" else "Password *", password, secret = true)
            // A role outside ROLES still shows its raw text as the current value.
            ChoiceField("ROLE", role, ROLES)
            if (isEdit) {
                // An unknown status falls back to its raw text instead of a blank field.
                val current = USER_STATUSES.find { it.first == status.value }
                UserFormDropdownSelector(
                    "STATUS", current, current?.let(PairSecond) ?: status.value, USER_STATUSES, PairSecond,
                    onSelect = remember { StatusSelectionHandler(status) }
                )
            } else {
                UserFormDropdownSelector(
                    "LINKED STAFF", selectedStaff.value, StaffLabel(selectedStaff.value),
                    listOf<Staff?>(null) + staff.filter { it.userId == null }, StaffLabel, StaffSubtitle,
                    onSelect = { selectedStaff.value = it }, placeholder = "None / Unassigned"
                )
            }
            // Hiding the picker does not clear selectedBranchId, which keeps whatever it held.
            if (role.value != "SUPER_ADMIN" && role.value != "DIVISION_MANAGER") BranchPicker(branches, selectedBranchId)
        }
        if (role.value == "DIVISION_MANAGER") {
            // Sits outside FormColumn, so it follows the padded fields rather than sharing their
            // spacing.
            UserFormBranchAccess(branches, divisionBranchSearch, role, selectedDivisionBranchIds, availableDivisionBranches)
        }
    }
}

/** A full-screen form whose submit runs [submit], showing its failure as the form's error. */
@Composable
internal fun SubmittingForm(
    title: String, submitText: String, onDismiss: () -> Unit, submit: suspend () -> Unit,
    fields: @Composable ColumnScope.() -> Unit
) {
    // Owned here, so forms built on this never manage their own busy flag or error text.
    val isSubmitting = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    FullScreenFormDialog(
        title = title,
        onDismiss = onDismiss,
        isSubmitting = isSubmitting.value,
        errorMessage = errorMessage.value,
        submitButtonText = submitText,
        onSubmit = {
            isSubmitting.value = true
            errorMessage.value = null
            scope.launch {
                try {
                    // The submit block calls onSuccess itself, so success closes the form only
                    // when every call in it returned.
                    submit()
                } catch (e: Exception) {
                    // Cancellation, such as leaving the dialog, escapes instead of showing as an
                    // error.
                    if (e is CancellationException) throw e
                    errorMessage.value = parseError(e)
                } finally {
                    // Runs on success, failure and cancellation alike, so the button never stays
                    // busy.
                    isSubmitting.value = false
                }
            }
        }
    ) { FormColumn(fields) }
}

@Composable
internal fun ResetPasswordDialog(apiService: ApiService, user: User, onDismiss: () -> Unit, onDone: (String) -> Unit) {
    val newPassword = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Reset password of ${user.username}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                FormField("New Password", newPassword, secret = true)
                error.value?.let { Text(it, color = ErrorText, fontSize = 13.sp) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    try {
                        // The password is trimmed, and the returned object is closed at once
                        // because only success matters.
                        apiService.resetPassword(user.id, PasswordResetRequest(newPassword.value.trim())).close()
                        // The dialog does not close itself; closing is left to onDone.
                        onDone("Password reset for ${user.username}")
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        // Failures stay inside the dialog, shown under the field.
                        error.value = parseError(e)
                    }
                }
            }) { Text("Reset") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/**
 * Generic confirm and cancel pair; onConfirm must do its own closing.
 */
@Composable
internal fun StatusConfirmDialog(title: String, text: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Confirm") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
internal fun DetailLine(label: String, value: String?) {
    // A null value reads "-", so every label keeps a line beneath it.
    Column(Modifier.padding(vertical = 3.dp)) {
        Text(label, color = TextSecondary, fontSize = 11.sp)
        Text(value ?: "-", color = TextPrimary, fontSize = 14.sp)
    }
}

/** Staff details, and the upload of a proof document picked from the device. */
@Composable
internal fun StaffDetailDialog(apiService: ApiService, staff: Staff, isAdminDetail: Boolean, onDismiss: () -> Unit) {
    // AADHAAR is preselected and the number starts empty for each dialog.
    val docType = remember { mutableStateOf(PROOF_TYPES.first()) }
    val docNumber = remember { mutableStateOf("") }
    // Holds the last upload result, either success or failure text.
    val message = remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The type and number are read when the picked file comes back; a cancelled pick gives null
    // and nothing is sent.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { message.value = uploadProof(context, apiService, staff, docType.value, docNumber.value.trim(), uri) }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(staff.name) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                DetailLine("Employee Code", staff.employeeCode)
                DetailLine("Designation", staff.designation)
                DetailLine("Branch", staff.branchName)
                DetailLine("Contact", staff.contactNumber)
                DetailLine("Emergency Contact", staff.emergencyContactNumber)
                DetailLine("Gender", staff.gender)
                DetailLine("Date of Birth", staff.dob)
                DetailLine("Address", staff.address)
                if (isAdminDetail) {
                    // Only the flag is shown, never the number; a null flag reads "Not provided".
                    DetailLine("Aadhaar", if (staff.aadhaarProvided == true) "Provided" else "Not provided")
                    // A missing login reads "-" through DetailLine.
                    DetailLine("Login", staff.username?.let { "$it (${staff.role})" })
                }
                Text("PROOF DOCUMENT", color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 10.dp))
                ChoiceField("DOCUMENT TYPE", docType, PROOF_TYPES)
                FormField("Document Number", docNumber)
                Button(
                    onClick = { picker.launch("*/*") },
                    colors = ButtonDefaults.buttonColors(containerColor = Navy),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                ) { Text("Choose File & Upload") }
                // Stays visible until the next upload replaces it.
                message.value?.let { Text(it, color = TextPrimary, fontSize = 13.sp) }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } }
    )
}

/**
 * Turns every outcome into a message for the dialog; only cancellation escapes as an exception.
 */
private suspend fun uploadProof(
    context: Context, apiService: ApiService, staff: Staff, docType: String, number: String, uri: Uri
): String = try {
    // The whole file is read into memory off the main thread; a null stream throws at !! and ends
    // in the catch's "Upload failed" text.
    val bytes = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
    // An unknown type is sent as a generic binary stream.
    val type = context.contentResolver.getType(uri) ?: "application/octet-stream"
    // The multipart field is "file", named after the URI's last path segment or "proof".
    val part = MultipartBody.Part.createFormData("file", uri.lastPathSegment ?: "proof", bytes.toRequestBody(type.toMediaTypeOrNull()))
    // With a null document number the text ends in a space that trim removes: "Uploaded PAN".
    val proof = apiService.uploadStaffProof(staff.id.toLong(), docType, number, part)
    "Uploaded ${proof.docType} ${proof.documentNumber ?: ""}".trim()
} catch (e: Exception) {
    // Other failures become "Upload failed: " followed by parseError's text.
    if (e is CancellationException) throw e
    "Upload failed: " + parseError(e)
}
