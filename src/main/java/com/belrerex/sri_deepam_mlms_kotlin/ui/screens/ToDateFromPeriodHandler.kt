/*
 * Stores the given end date, null included, in to-date state without further checks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class ToDateFromPeriodHandler(
    private val localToDate: MutableState<String?>
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        localToDate.value = it
    }
}
