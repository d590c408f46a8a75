/*
 * Opens the detail view for one centre's collection summary row by passing that non-null row and
 * its target state to setViewingCentreCollectionDetail.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow

class ViewCentreDetailHandler(
    private val viewingCentreCollectionDetail: MutableState<CentreCollectionSummaryRow?>
) {
    operator fun invoke(it: CentreCollectionSummaryRow) {
        setViewingCentreCollectionDetail(viewingCentreCollectionDetail, it)
    }
}
