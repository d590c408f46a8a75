/*
 * Zero-argument callback that just calls the dismiss function it was given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

class PenaltyRuleDismissAction(private val onDismiss: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onDismiss()
    }
}
