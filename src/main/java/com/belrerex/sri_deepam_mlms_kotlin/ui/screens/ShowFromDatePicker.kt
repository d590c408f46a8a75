/*
 * Opens the supplied date picker dialog each time this function object is invoked.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog

internal class ShowFromDatePicker(val datePickerFrom: DatePickerDialog) : Function0<Unit> {
    override fun invoke() {
        datePickerFrom.show()
    }
}
