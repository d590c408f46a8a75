/*
 * Action that resets the shared filter state to "ALL" when invoked.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class TxFilterAllAction(
    private val txFilterType: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        txFilterType.value = "ALL"
    }
}
