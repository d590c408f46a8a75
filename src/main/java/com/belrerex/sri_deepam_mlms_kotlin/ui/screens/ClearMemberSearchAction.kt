/*
 * A no-argument callback that resets the shared member search query to empty text.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearMemberSearchAction(
    private val memberSearchQuery: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        memberSearchQuery.value = ""
    }
}
