package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

/**
 * Forwards a click on the 3-column report row to [onViewClick].
 */
internal class Report3ColumnRowViewClick(
    private val onViewClick: () -> Unit
) : () -> Unit {
    /**
     * Calls the wrapped lambda each time, with no debounce.
     */
    override fun invoke() {
        onViewClick()
    }
}
