/*
 * A no-argument callback that empties the shared search query by passing an empty string to
 * setSearchQuery.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class ClearSearchQuery : () -> Unit {
    override fun invoke() {
        setSearchQuery(searchQuery, "")
    }

    private val searchQuery: MutableState<String>

    constructor(searchQuery: MutableState<String>) {
        this.searchQuery = searchQuery
    }

}
