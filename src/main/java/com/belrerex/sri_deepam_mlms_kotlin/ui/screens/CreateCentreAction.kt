/*
 * Sends the new-centre form held in shared Compose state to the API, then reloads that branch's
 * centres, selects the new one and closes the dialog. Any failure becomes an error message, and
 * the saving flag is reset to false in every case.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager

/** Creates a new centre, reloads the branch's centres and selects the created one. */
class CreateCentreAction(
    private val sessionManager: SessionManager,
    private val apiService: ApiService,
    private val selectedBranchId: MutableState<Int?>,
    private val newCentreTimeStr: MutableState<String>,
    private val newCentreName: MutableState<String>,
    private val newCentreCollectionDay: MutableState<String>,
    private val newCentreCapacity: MutableState<String>,
    private val newCentreMaxGroups: MutableState<String>,
    private val centres: MutableState<List<Centre>>,
    private val selectedCentreId: MutableState<Int?>,
    private val showCreateCentreDialog: MutableState<Boolean>,
    private val createCentreError: MutableState<String>,
    private val isSavingNewCentre: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            // Branch falls back from the selection to the session's branch, then to 1.
            val branchId = selectedBranchId.value ?: sessionManager.getBranchId() ?: 1
            // Only a trimmed five-character time is padded: "09:30" becomes "09:30:00", while
            // "9:30" passes through unchanged.
            val rawTime = newCentreTimeStr.value.trim()
            // "HH:mm" gets seconds appended
            val time24 = if (rawTime.length == 5) "$rawTime:00" else rawTime
            // Non-numeric capacity or max-group text falls back to 50 or 5.
            val request = CentreRequest(
                branchId,
                newCentreName.value.trim(),
                newCentreCollectionDay.value,
                time24,
                newCentreCapacity.value.toIntOrNull() ?: 50,
                null,
                null,
                newCentreMaxGroups.value.toIntOrNull() ?: 5
            )
            val created = apiService.createCentre(request)
            // If this reload throws, the centre already exists but the dialog stays open with an
            // error.
            centres.value = apiService.getCentres(branchId)
            selectedCentreId.value = created.id
            showCreateCentreDialog.value = false
        } catch (e: Exception) {
            createCentreError.value = parseError(e)
        } finally {
            isSavingNewCentre.value = false
        }
    }
}
