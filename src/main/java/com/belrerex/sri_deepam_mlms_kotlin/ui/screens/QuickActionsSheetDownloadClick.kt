/*
 * Click handler that calls onDismiss first and then onDownloadSummary, so the sheet closes before
 * the download starts.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

class QuickActionsSheetDownloadClick(
    private val onDismiss: () -> Unit,
    private val onDownloadSummary: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onDownloadSummary()
    }
}
