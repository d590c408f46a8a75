/*
 * Submits the user form in one suspend call, reading every field from shared Compose state and
 * either updating an existing user or creating one through the API service. The submitting flag is
 * raised before any request and lowered in finally, so it clears on both success and failure. Any
 * exception becomes the error message via parseError, and onSuccess runs only if no request threw.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DivisionBranchAssignmentRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.model.UserRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.UserUpdateRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError

data class UserFormSubmission(
    val isEdit: Boolean,
    val apiService: ApiService,
    val user: User?,
    val onSuccess: () -> Unit,
    val isSubmitting: MutableState<Boolean>,
    val errorMessage: MutableState<String?>,
    val username: MutableState<String>,
    val role: MutableState<String>,
    val status: MutableState<String>,
    val selectedBranchId: MutableState<Int?>,
    val password: MutableState<String>,
    val selectedDivisionBranchIds: MutableState<Set<Int>>,
    val selectedStaff: MutableState<Staff?>
)
{
    suspend operator fun invoke() {
        isSubmitting.value = true
        // Cleared first so a message from an earlier attempt is not shown during or after this
        // one.
        errorMessage.value = null
        
        try {
            if (isEdit) {
                // A blank password is sent as null; otherwise it is sent trimmed.
                val updateReq = UserUpdateRequest(
                    username = username.value.trim(),
                    role = role.value,
                    status = status.value,
                    branchId = if (role.value != "SUPER_ADMIN" && role.value != "DIVISION_MANAGER") selectedBranchId.value else null, // Division Managers don't have single branch IDs
                    password = if (password.value.isNotBlank()) password.value.trim() else null
                )
                
                // The !! throws when user is null, and the catch below reports it; division
                // branches are updated only after this call succeeds.
                apiService.updateUser(user!!.id, updateReq)
                
                // If Division Manager branches changed, we handle it here
                val selectedIds = selectedDivisionBranchIds.value
                // For a division manager this runs even with an empty set, which sends an empty
                // list.
                if (role.value == "DIVISION_MANAGER" || selectedIds.isNotEmpty()) {
                    val divisionBranchesRequest = DivisionBranchAssignmentRequest(selectedIds.map { it.toLong() })
                    // For a division manager a failed branch assignment is rethrown, so it is
                    // reported and onSuccess does not run. For another role (branches left over
                    // from a former division manager) it is swallowed and the user update above
                    // still counts as a success.
                    try {
                        apiService.updateDivisionBranches(user.id, divisionBranchesRequest)
                    } catch (e: Exception) {
                        if (role.value == "DIVISION_MANAGER") throw e
                    }
                }
            } else {
                val staff = selectedStaff.value
                // staffId is null when no staff is selected, and branchIds is set only for
                // division managers.
                val createReq = UserRequest(
                    username = username.value.trim(),
                    password = password.value.trim(),
                    role = role.value,
                    staffId = staff?.id?.toLong(),
                    branchId = if (role.value != "SUPER_ADMIN" && role.value != "DIVISION_MANAGER") selectedBranchId.value else null,
                    branchIds = if (role.value == "DIVISION_MANAGER") selectedDivisionBranchIds.value.toList() else null
                )
                // Create mode always sends the trimmed password, even when it is blank, unlike
                // edit mode.
                apiService.createUser(createReq)
            }
            onSuccess()
        } catch (e: Exception) {
            errorMessage.value = parseError(e)
        } finally {
            isSubmitting.value = false
        }
    }
}
