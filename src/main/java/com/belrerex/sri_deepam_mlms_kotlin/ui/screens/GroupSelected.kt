/*
 * Records the chosen group as pending; an id of 0 maps to null, which clears the group.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class GroupSelected(private val tempGroupId: MutableState<Int?>) : (Int) -> Unit {
    override fun invoke(it: Int) {
        tempGroupId.value = if (it == 0) null else it
    }
}
