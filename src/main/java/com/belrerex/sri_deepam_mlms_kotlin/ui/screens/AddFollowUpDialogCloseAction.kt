/*
 * Callable wrapper whose invocation simply runs the supplied onDismiss callback.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private class AddFollowUpDialogCloseAction(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() = onDismiss()
}
