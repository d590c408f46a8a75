/*
 * Callback that opens the product menu by setting the shared expanded flag to true.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class OpenProductMenuAction(private val productMenuExpanded: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        productMenuExpanded.value = true
    }
}
