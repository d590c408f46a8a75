package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Member-capacity input handler of [CentreFormModalDialog]; keeps digits only. */
internal class MemberCapacityFilter(private val memberCapacity: MutableState<String>) : (String) -> Unit {
    /**
     * Drops every non-digit, so "1a2" becomes "12"; an empty result stays possible.
     */
    override fun invoke(it: String) { memberCapacity.value = it.filter { ch -> ch.isDigit() } }
}
