/*
 * Wraps a nullable to-date state as a callback that forwards each value to setFilterToDate.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class FilterToDateChange(
    private val filterToDate: MutableState<String?>,
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        setFilterToDate(filterToDate, it)
    }
}
