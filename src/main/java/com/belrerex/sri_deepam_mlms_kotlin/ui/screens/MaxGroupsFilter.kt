package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Max-groups input handler of [CentreFormModalDialog]; keeps digits only. */
internal class MaxGroupsFilter(private val maxGroups: MutableState<String>) : (String) -> Unit {
    /**
     * Drops every non-digit, so "4-5" becomes "45"; may leave an empty string.
     */
    override fun invoke(it: String) { maxGroups.value = it.filter { ch -> ch.isDigit() } }
}
