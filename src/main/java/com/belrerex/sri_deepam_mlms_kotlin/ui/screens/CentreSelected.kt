package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// An id of 0 clears the centre; the group is reset and the group list is reloaded for the new centre.
internal class CentreSelected(private val scope: CoroutineScope, private val tempCentreId: MutableState<Int?>, private val tempGroupId: MutableState<Int?>, private val apiService: ApiService, private val groups: MutableState<List<Group>>, private val errorMessage: MutableState<String?>) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // The group is cleared first so a group from the previous centre never stays selected
        // while the new list loads.
        tempCentreId.value = if (it == 0) null else it; tempGroupId.value = null
        scope.launch {
            // The id is read when the coroutine runs, not captured at launch. On failure the
            // previous centre's groups are dropped and the error is shown.
            try { groups.value = apiService.getGroups(tempCentreId.value) }
            catch (e: Exception) { groups.value = emptyList(); errorMessage.value = parseError(e) }
        }
    }
}
