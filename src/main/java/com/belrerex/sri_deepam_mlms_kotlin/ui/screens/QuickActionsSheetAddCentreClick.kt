/*
 * Click handler that calls onDismiss first and then onAddCentre, so the sheet closes before the
 * action starts.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

class QuickActionsSheetAddCentreClick(
    private val onDismiss: () -> Unit,
    private val onAddCentre: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onAddCentre()
    }
}
