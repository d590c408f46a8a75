/*
 * Copies the edited start date, null allowed, into the shared from-date state unchanged.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class FromDateChangedHandler(
    private val localFromDate: MutableState<String?>
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        localFromDate.value = it
    }
}
