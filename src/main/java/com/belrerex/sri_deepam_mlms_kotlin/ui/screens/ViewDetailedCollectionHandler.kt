/*
 * Callable handler that takes a chosen daily detailed collection row, which cannot be null, and
 * passes it with the viewing state to setViewingDetailedCollectionDetail.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow

class ViewDetailedCollectionHandler(
    private val viewingDetailedCollectionDetail: MutableState<DailyDetailedCollectionReportRow?>
) {
    operator fun invoke(it: DailyDetailedCollectionReportRow) {
        setViewingDetailedCollectionDetail(viewingDetailedCollectionDetail, it)
    }
}
