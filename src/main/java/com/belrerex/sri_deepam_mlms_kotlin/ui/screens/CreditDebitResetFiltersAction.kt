/*
 * Wraps a reset callback as a function object; each call forwards straight to it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal class CreditDebitResetFiltersAction(
    private val onResetFilters: () -> Unit,
) : () -> Unit {

override fun invoke() { onResetFilters() }
}
