/*
 * Stores the centre name as typed; CreateCentreAction trims it only when building the request.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class NewCentreNameSetter(private val newCentreName: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        newCentreName.value = it
    }
}
