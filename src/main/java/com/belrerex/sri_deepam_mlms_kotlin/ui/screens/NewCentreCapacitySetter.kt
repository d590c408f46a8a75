/*
 * Stores raw capacity text as typed; CreateCentreAction later parses it, falling back to 50.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class NewCentreCapacitySetter(private val newCentreCapacity: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        newCentreCapacity.value = it
    }
}
