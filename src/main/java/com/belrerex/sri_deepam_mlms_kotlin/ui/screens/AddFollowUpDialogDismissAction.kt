/*
 * Function object that forwards every invoke call straight to onDismiss.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private class AddFollowUpDialogDismissAction(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() = onDismiss()
}
