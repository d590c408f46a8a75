/*
 * Renders the trailing clear control for the member search box, reading and resetting the shared
 * query state it is given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class MemberSearchIcon(
    private val memberSearchQuery: MutableState<String>
) {
    @Composable
    fun Content() {
        // The clear button is only shown while there is search text
        if (memberSearchQuery.value.isNotBlank()) {
            // Clicking empties the query, so on the next recomposition the isNotBlank check fails
            // and the button hides; a query of only spaces also keeps it hidden.
            IconButton(
                onClick = { memberSearchQuery.value = "" }
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Clear member search",
                    tint = Color(0xFF7A8897)
                )
            }
        }
    }
}
