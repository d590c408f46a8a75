/*
 * Click handler for a status item: writes its key into tempStatus first, then collapses the status
 * dropdown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class StatusItemClick(

private val stKey: String,

private val tempStatus: MutableState<String>,

private val statusDropdownExpanded: MutableState<Boolean>

) : () -> Unit {

override fun invoke() {

tempStatus.value = stKey

statusDropdownExpanded.value = false

}

}
