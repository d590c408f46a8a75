/*
 * Provides a close icon button that clears the shared viewing-division selection by setting it
 * back to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.User

@Composable
private fun ClearViewingDivisionClick(viewingDivisionUser: MutableState<User?>) {
    // Writing null undoes a selection made by ViewDivisionClick, and anything reading this state
    // recomposes with no division selected.
    IconButton(onClick = { viewingDivisionUser.value = null }) {
        Icon(Icons.Default.Close, "Close")
    }
}
