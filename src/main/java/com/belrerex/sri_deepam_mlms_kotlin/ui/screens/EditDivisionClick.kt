/*
 * Provides an edit icon button that marks the given manager as the division user being edited.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.User

@Composable
internal fun EditDivisionClick(manager: User, editingDivisionUser: MutableState<User?>) {
    // The click only stores the manager object in shared state and opens nothing itself, so
    // whatever reads editingDivisionUser must react to the change.
    IconButton(onClick = { editingDivisionUser.value = manager }) {
        Icon(Icons.Default.Edit, "Edit")
    }
}
