/*
 * Changes the collection report view mode and, in one call, passes null for the centre and group
 * selections, so neither selection carries into the new mode.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class CollectionViewModeHandler(
    private val collectionReportViewMode: MutableState<String>,
    private val selectedCentreId: MutableState<Long?>,
    private val selectedGroupId: MutableState<Long?>
) {
    operator fun invoke(it: String) {
        setCollectionReportViewMode(collectionReportViewMode, it)
        setSelectedCentreId(selectedCentreId, null)
        setSelectedGroupId(selectedGroupId, null)
    }
}
