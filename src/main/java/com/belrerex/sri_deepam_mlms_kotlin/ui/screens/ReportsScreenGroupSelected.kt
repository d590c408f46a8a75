/*
 * Callback that stores a chosen group id, null included, into group-selection state without
 * touching any other filter.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ReportsScreenGroupSelected(private val selectedGroupId: MutableState<Long?>) :
    (Long?) -> Unit {
    override fun invoke(it: Long?) {
        selectedGroupId.value = it
    }
}
