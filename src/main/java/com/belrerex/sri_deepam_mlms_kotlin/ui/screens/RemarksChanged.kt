/*
 * Writes each remarks edit into the state as is; blank text becomes null only at submit.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Remarks input handler of [CentreFormModalDialog]. */
internal class RemarksChanged(private val remarks: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { remarks.value = it }
}
