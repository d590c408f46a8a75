/*
 * Renders an icon button that flips a shared view-mode string between "table" and "cards". It
 * shows a grid icon while the mode is "table" and a rows icon otherwise.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.TableRows
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Table ↔ Card view mode toggle button.
 */
@Composable
internal fun ViewModeToggle(viewMode: MutableState<String>) {
    // Any value other than "table", including an unexpected string, becomes "table" on the next
    // tap.
    IconButton(onClick = { viewMode.value = if (viewMode.value == "table") "cards" else "table" }) {
        Icon(
            imageVector = if (viewMode.value == "table")
                Icons.Filled.GridView
            else
                Icons.Default.TableRows,
            contentDescription = "Toggle View Mode",
            tint = Color(0xFF5F607B)
        )
    }
}
