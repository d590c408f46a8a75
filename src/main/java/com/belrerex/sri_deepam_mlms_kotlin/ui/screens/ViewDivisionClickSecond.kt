/*
 * View icon button with the same click behaviour as ViewDivisionClick, but private and with an
 * icon that has no content description.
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
private fun ViewDivisionClickSecond(manager: User, viewingDivisionUser: MutableState<User?>) {
    IconButton(onClick = { viewingDivisionUser.value = manager }) {
        // A null content description marks the icon as decorative for accessibility services,
        // whereas ViewDivisionClick labels the same icon "View".
        Icon(Icons.Default.Visibility, null)
    }
}
