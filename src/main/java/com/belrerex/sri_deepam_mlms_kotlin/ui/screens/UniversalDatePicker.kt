/*
 * Renders a read-only date field that opens the platform DatePickerDialog when tapped. The picked
 * day goes to onDateSelected as an ISO yyyy-MM-dd string; the field never edits its own text.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import java.time.LocalDate
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

/**
 * A read-only date field (yyyy-MM-dd, the API's date format); tapping it opens the system date
 * picker on the shown date, and the picked date is handed to onDateSelected.
 */
@Composable
internal fun UniversalDatePicker(selectedDate: String, onDateSelected: (String) -> Unit, label: String) {
    val context = LocalContext.current
    // enabled = false stops the field from taking focus or text input. The disabled colors below
    // keep it looking like an active field.
    OutlinedTextField(
        value = selectedDate,
        onValueChange = {},
        readOnly = true,
        enabled = false,
        singleLine = true,
        label = { Text(label) },
        trailingIcon = { Icon(Icons.Default.CalendarToday, contentDescription = null, tint = navy) },
        modifier = Modifier.fillMaxWidth().clickable {
            // A blank or malformed selectedDate falls back to today, so an empty value opens the
            // picker on the current day instead of throwing.
            val shown = try { LocalDate.parse(selectedDate) } catch (e: Exception) { LocalDate.now() }
            // The dialog counts months from zero and LocalDate from one, hence monthValue - 1 here
            // and month + 1 in the callback. Picking 5 March arrives as month 2 and is handed on
            // as "yyyy-03-05".
            val dialog = DatePickerDialog(
                context, { _, year, month, day -> onDateSelected(LocalDate.of(year, month + 1, day).toString()) },
                shown.year, shown.monthValue - 1, shown.dayOfMonth
            )
            // ShowFromDatePicker(dialog) yields something callable, and the trailing () invokes it
            // at once on the tap.
            ShowFromDatePicker(dialog)()
        },
        colors = OutlinedTextFieldDefaults.colors(
            disabledTextColor = Color.Black,
            disabledBorderColor = Color.LightGray,
            disabledLabelColor = Color.Gray,
            disabledTrailingIconColor = navy
        )
    )
}
