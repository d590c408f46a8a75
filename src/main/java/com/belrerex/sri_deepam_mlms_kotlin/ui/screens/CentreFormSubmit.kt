/*
 * Builds a centre request from the dialog's state and sends it as an update when editing or a
 * create otherwise, calling onSuccess only after that call returns without throwing.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError

/** Submit handler of [CentreFormModalDialog]: creates or updates the centre. */
internal suspend fun submitCentreForm(
    isFieldManager: Boolean,
    cap: Int,
    mg: Int,
    isEdit: Boolean,
    apiService: ApiService,
    centre: Centre?,
    onSuccess: () -> Unit,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    selectedBranchId: MutableState<Int?>,
    name: MutableState<String>,
    collectionDay: MutableState<String?>,
    centreTime: MutableState<String?>,
    selectedStaffId: MutableState<Int?>,
    remarks: MutableState<String>,
) {
    // The flag is raised before any work and lowered in the finally block on every path; the old
    // error is cleared so only this attempt's failure shows.
    isSubmitting.value = true
    errorMessage.value = null
    try {
        // When isFieldManager is true, collection day, centre time and staff id are sent as null,
        // and blank remarks become null. A null branch id throws here and is caught below like a
        // failed request.
        val req = CentreRequest(
            branchId = selectedBranchId.value!!,
            name = name.value.trim(),
            collectionDay = if (!isFieldManager) collectionDay.value else null,
            centreTime = if (!isFieldManager) centreTime.value else null,
            memberCapacity = cap,
            fieldManagerStaffId = if (!isFieldManager) selectedStaffId.value else null,
            remarks = remarks.value.ifBlank { null },
            maxGroups = mg,
        )
        if (isEdit) apiService.updateCentre(centre!!.id, req)
        else apiService.createCentre(req)
        onSuccess()
    } catch (e: Exception) {
        errorMessage.value = parseError(e)
    } finally {
        isSubmitting.value = false
    }
}
