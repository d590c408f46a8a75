/*
 * Provides a view icon button that selects the given manager as the division user being viewed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.User

@Composable
internal fun ViewDivisionClick(manager: User, viewingDivisionUser: MutableState<User?>) {
    // The state holds one manager at a time, so clicking another card's button replaces the
    // current selection, and the close button sets it back to null.
    IconButton(onClick = { viewingDivisionUser.value = manager }) {
        Icon(Icons.Default.Visibility, "View")
    }
}
