package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

/**
 * A read-only field showing the selected option's label (or the placeholder); tapping it opens the
 * options, and picking one hands its id to onOptionSelected.
 */
@Composable
fun DropdownSelection(
    options: List<DropdownOption>,
    selectedId: Int?,
    placeholder: String,
    onOptionSelected: (Int) -> Unit,
    enabled: Boolean = true
) {
    val expanded = remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxWidth()) {
        // The field itself is never enabled, so taps reach the clickable modifier instead of
        // focusing it; the disabled colours are set to look like an enabled field.
        OutlinedTextField(
            value = options.firstOrNull { it.id == selectedId }?.label ?: "",
            onValueChange = {},
            readOnly = true,
            enabled = false,
            singleLine = true,
            placeholder = { Text(placeholder) },
            trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = navy) },
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = enabled) { expanded.value = true },
            colors = OutlinedTextFieldDefaults.colors(
                disabledTextColor = if (enabled) Color.Black else Color.Gray,
                disabledBorderColor = Color.LightGray,
                disabledPlaceholderColor = Color.Gray
            )
        )
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = DropdownCollapse(expanded),
            modifier = Modifier.fillMaxWidth(0.9f)
        ) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { DropdownOptionLabel(option, option.id == selectedId).invoke() },
                    onClick = DropdownOptionClick(onOptionSelected, option, expanded)
                )
            }
        }
    }
}
