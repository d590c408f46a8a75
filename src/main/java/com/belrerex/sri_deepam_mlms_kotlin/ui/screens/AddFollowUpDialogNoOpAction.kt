/*
 * Singleton callable whose invocation does nothing and returns Unit.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private object AddFollowUpDialogNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
