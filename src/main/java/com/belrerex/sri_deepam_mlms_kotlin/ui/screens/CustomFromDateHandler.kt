/*
 * Stores the picked from-date, which may be null. Every pick also sets the period to "custom", so
 * a manual date replaces any preset period.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class CustomFromDateHandler(
    private val localFromDateDelegate: MutableState<String?>,
    private val localPeriodDelegate: MutableState<String>
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        localFromDateDelegate.value = it
        localPeriodDelegate.value = "custom"
    }
}
