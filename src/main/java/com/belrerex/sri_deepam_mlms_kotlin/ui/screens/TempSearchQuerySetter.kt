/*
 * Wraps tempSearchQuery as a (String) -> Unit that hands each new text to setTempSearchQuery.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class TempSearchQuerySetter(private val tempSearchQuery: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        setTempSearchQuery(tempSearchQuery, it)
    }
}
