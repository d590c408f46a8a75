/*
 * Click handler that calls onDismiss first and then onRecordNew, so the sheet closes before the
 * action starts.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

class QuickActionsSheetRecordNewClick(
    private val onDismiss: () -> Unit,
    private val onRecordNew: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onRecordNew()
    }
}
