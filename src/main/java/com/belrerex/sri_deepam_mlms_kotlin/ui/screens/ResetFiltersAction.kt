/*
 * Adapts a given reset callback into a callable object that forwards each call to it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private class ResetFiltersAction(
    private val onResetFilters: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onResetFilters()
    }
}
