/*
 * Writes each typed from-date string, unchanged, into fromDateStr for ApplyFilters to copy.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class FromDateChanged(private val fromDateStr: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { fromDateStr.value = it }
}
