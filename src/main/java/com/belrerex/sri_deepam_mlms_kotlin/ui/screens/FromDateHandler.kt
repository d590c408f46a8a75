/*
 * Writes the picked from-date into the shared state, leaving the period unchanged, unlike
 * CustomFromDateHandler.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class FromDateHandler(
    private val localFromDateDelegate: MutableState<String?>
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        localFromDateDelegate.value = it
    }
}
