/*
 * Single shared callback that does nothing, for parameters that need a () -> Unit.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
