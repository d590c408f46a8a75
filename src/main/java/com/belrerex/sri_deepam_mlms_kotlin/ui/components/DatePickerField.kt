/*
 * Shows a date in a read-only text field and picks a new one with the system date-picker dialog.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.app.DatePickerDialog
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import java.util.Calendar

/**
 * Read-only date field: the calendar button opens the system date picker, which writes the
 * picked day as dd-MM-yyyy through [onDateChange].
 */
@Composable
fun DatePickerField(value: String, onDateChange: (String) -> Unit, placeholder: String) {
    // The dialog needs the Android context, which is read from the composition.
    val context = LocalContext.current
    // onValueChange ignores typing and the field is read-only, so value changes only when the
    // caller updates it from onDateChange. The dialog opens on today's date, not on the date
    // already shown. The picked month is zero-based, so m + 1 turns index 0 into "01", and each
    // part is zero-padded to the fixed dd-MM-yyyy width.
    OutlinedTextField(
        value = value,
        onValueChange = {},
        readOnly = true,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder) },
        singleLine = true,
        trailingIcon = {
            TextButton(onClick = {
                val cal = Calendar.getInstance()
                DatePickerDialog(
                    context,
                    { _, y, m, d -> onDateChange(String.format("%02d-%02d-%04d", d, m + 1, y)) },
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
                ).show()
            }) { Text("📅", fontSize = 14.sp) }
        }
    )
}
