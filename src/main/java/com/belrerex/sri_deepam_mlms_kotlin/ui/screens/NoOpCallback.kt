/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
