/*
 * Binds one row to the details callback, so each call of this no-argument function passes that
 * same row.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow

private class ViewDetailsAction(
    private val onViewDetails: (CollectionEfficiencyRow) -> Unit,
    private val row: CollectionEfficiencyRow,
) : () -> Unit {

    override fun invoke() {
        onViewDetails(row)
    }
}
