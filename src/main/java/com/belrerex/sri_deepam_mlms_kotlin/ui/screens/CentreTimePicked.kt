/*
 * Stores only the first element of the picked pair as the centre time; the second is ignored.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

/** Centre-time selection handler of [CentreFormModalDialog]. */
internal class CentreTimePicked(private val centreTime: MutableState<String?>) : (Pair<String, String>) -> Unit {
    override fun invoke(it: Pair<String, String>) { centreTime.value = it.first }
}
