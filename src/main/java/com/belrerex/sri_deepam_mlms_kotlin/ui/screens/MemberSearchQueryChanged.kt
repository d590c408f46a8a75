/*
 * One-argument callback storing each new query text unchanged in the wrapped member search state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class MemberSearchQueryChanged(
    private val memberSearchQuery: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(query: String) {
        memberSearchQuery.value = query
    }
}
