/*
 * Wraps the divisions screen content in a full-width white card with 12dp rounded corners and a
 * 1dp border, for use as an item inside a lazy list. Every argument goes unchanged to
 * DivisionsScreenContent, so the card adds only framing. The lists, view mode, loading and error
 * flags, selection states, API service and coroutine scope all belong to the caller and are shared
 * with whatever else reads them.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

import kotlinx.coroutines.CoroutineScope

// ── Helper: Card Item ─────────────────────────────────────────────────────
@Composable
internal fun LazyItemScope.DivisionCardItem(
    filteredManagers: List<User>,
    divisionManagers: List<User>,
    viewMode: MutableState<String>,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiService: ApiService,
    users: MutableState<List<User>>,
    branches: MutableState<List<Branch>>,
    staffList: MutableState<List<Staff>>,
    context: Context,
    isSuperAdmin: Boolean,
    viewingDivisionUser: MutableState<User?>,
    editingDivisionUser: MutableState<User?>
) {
    // Surface draws the background, shape and border behind its content, and it adds no inner
    // padding, so any inner spacing must come from DivisionsScreenContent.
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        // Passing the MutableState holders rather than their current values lets
        // DivisionsScreenContent write back to users, branches, staffList, isLoading,
        // errorMessage, viewMode and both selection states, and those changes are visible to the
        // caller.
        DivisionsScreenContent(
            filteredManagers = filteredManagers,
            divisionManagers = divisionManagers,
            viewMode = viewMode,
            scope = scope,
            isLoading = isLoading,
            errorMessage = errorMessage,
            apiService = apiService,
            users = users,
            branches = branches,
            staffList = staffList,
            context = context,
            isSuperAdmin = isSuperAdmin,
            viewingDivisionUser = viewingDivisionUser,
            editingDivisionUser = editingDivisionUser
        )
    }
}
