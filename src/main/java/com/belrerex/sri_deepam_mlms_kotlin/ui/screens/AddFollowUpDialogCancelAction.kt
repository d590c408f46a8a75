/*
 * Adapts a dismiss callback into a callable object that forwards each invocation to onDismiss.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private class AddFollowUpDialogCancelAction(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() = onDismiss()
}
