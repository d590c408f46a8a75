/*
 * Takes no input and always passes ReportModule.COLLECTION to setViewingFullTableFor with the held
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ViewFullCollectionTableHandler(private val viewingFullTableFor: MutableState<ReportModule?>) {
    operator fun invoke() = setViewingFullTableFor(viewingFullTableFor, ReportModule.COLLECTION)
}
