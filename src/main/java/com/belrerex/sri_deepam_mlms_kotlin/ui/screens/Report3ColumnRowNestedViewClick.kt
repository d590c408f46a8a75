package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

/**
 * Forwards a click on the nested view action of the 3-column report row to [onViewClick].
 */
internal class Report3ColumnRowNestedViewClick(
    private val onViewClick: () -> Unit
) : () -> Unit {
    /**
     * Passes each invocation straight through to the wrapped lambda.
     */
    override fun invoke() {
        onViewClick()
    }
}
