/*
 * Takes a date chosen in a DatePicker and stores it as the ledger end date text.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.widget.DatePicker
import androidx.compose.runtime.MutableState

private class LedgerToDatePickerListener(
    private val ledgerToDate: MutableState<String>
) : (DatePicker, Int, Int, Int) -> Unit {
    override fun invoke(view: DatePicker, year: Int, month: Int, day: Int) {
        // The picker's month is zero-based, so one is added; day and month pad to two digits and
        // year to four, in day-month-year order.
        val formatted = String.format("%02d-%02d-%04d", day, month + 1, year)
        ledgerToDate.value = formatted
    }
}
