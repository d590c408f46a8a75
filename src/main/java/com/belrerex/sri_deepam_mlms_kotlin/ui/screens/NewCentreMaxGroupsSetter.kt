/*
 * Stores raw max-groups text as typed; CreateCentreAction later parses it, falling back to 5.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class NewCentreMaxGroupsSetter(private val newCentreMaxGroups: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        newCentreMaxGroups.value = it
    }
}
