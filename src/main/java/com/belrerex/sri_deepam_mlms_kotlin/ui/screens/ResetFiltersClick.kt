/*
 * A zero-argument function object that forwards each invocation to onResetFilters.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private class ResetFiltersClick(private val onResetFilters: () -> Unit) : () -> Unit {
    override fun invoke() = onResetFilters()
}
