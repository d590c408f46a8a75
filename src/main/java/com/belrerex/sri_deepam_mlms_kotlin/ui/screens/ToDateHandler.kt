/*
 * Writes the picked to-date into the shared state, leaving the period unchanged, unlike
 * CustomToDateHandler.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ToDateHandler(
    private val localToDateDelegate: MutableState<String?>
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        localToDateDelegate.value = it
    }
}
