/*
 * Shared zero-argument callback that does nothing when it is invoked.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

object NoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
