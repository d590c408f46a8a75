/*
 * Submits the create-centre form held in shared MutableStates, then refreshes the branch's centre
 * list and selects the new centre. Failures are written to the error state, and the saving flag is
 * cleared however the call ends.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager

private suspend fun createNewCentre(
	sessionManager: SessionManager,
	apiService: ApiService,
	selectedBranchId: MutableState<Int?>,
	newCentreTimeStr: MutableState<String>,
	newCentreName: MutableState<String>,
	newCentreCollectionDay: MutableState<String>,
	newCentreCapacity: MutableState<String>,
	newCentreMaxGroups: MutableState<String>,
	centres: MutableState<List<Centre>>,
	selectedCentreId: MutableState<Int?>,
	showCreateCentreDialog: MutableState<Boolean>,
	createCentreError: MutableState<String>,
	isSavingNewCentre: MutableState<Boolean>
) {
	try {
		// The branch falls back from the current selection to the session's branch, then to 1.
		val branchIdNew = selectedBranchId.value ?: sessionManager.getBranchId() ?: 1
		val raw = newCentreTimeStr.value.trim()
		// Adds seconds to HH:mm input, so "09:30" becomes "09:30:00"; other lengths pass through
		// unchanged.
		val timeForApi = if (raw.length == 5) "$raw:00" else raw
		// Blank or non-numeric capacity becomes 50, and max groups becomes 5.
		val req = CentreRequest(
			branch_id = branchIdNew,
			name = newCentreName.value.trim(),
			collection_day = newCentreCollectionDay.value,
			centre_time = timeForApi,
			capacity = newCentreCapacity.value.toIntOrNull() ?: 50,
			max_groups = newCentreMaxGroups.value.toIntOrNull() ?: 5
		)
		val created = apiService.createCentre(req)
		// The list is reloaded before the new id is selected, so the selection points at an entry
		// that is already in the list.
		centres.value = apiService.getCentres(branchId = branchIdNew)
		selectedCentreId.value = created.id
		showCreateCentreDialog.value = false
	} catch (e: Exception) {
		// The dialog flag is left as it was, so the form stays open with the error.
		createCentreError.value = parseError(e)
	} finally {
		isSavingNewCentre.value = false
	}
}
