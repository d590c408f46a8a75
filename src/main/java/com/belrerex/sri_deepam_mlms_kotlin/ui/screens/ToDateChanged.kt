/*
 * Writes each typed to-date string, unchanged, into toDateStr for ApplyFilters to copy.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ToDateChanged(private val toDateStr: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { toDateStr.value = it }
}
