/*
 * Clears the reject dialog state by unselecting the document and emptying its remarks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal fun resetRejectState(
    rejectingDocId: androidx.compose.runtime.MutableState<Int?>,
    rejectDocRemarks: androidx.compose.runtime.MutableState<String>
) {
    rejectingDocId.value = null
    rejectDocRemarks.value = ""
}
