/*
 * Wraps a nullable from-date state as a callback that forwards each value to setFilterFromDate.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class FilterFromDateChange(
    private val filterFromDate: MutableState<String?>,
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        setFilterFromDate(filterFromDate, it)
    }
}
