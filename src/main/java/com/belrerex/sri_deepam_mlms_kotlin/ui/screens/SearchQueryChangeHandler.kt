/*
 * Callback that writes each new search text straight into the shared query state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class SearchQueryChangeHandler(
    private val searchQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        searchQuery.value = it
    }
}
