/*
 * Action that writes "CREDIT" into the shared filter state, so anything reading that state
 * recomposes.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class TxFilterCreditAction(
    private val txFilterType: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        txFilterType.value = "CREDIT"
    }
}
