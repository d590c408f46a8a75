/*
 * Wraps the shared search-query state in a one-argument callback, so each new text value is stored
 * through setSearchQuery.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class SetSearchQuery : (String) -> Unit {
    override fun invoke(it: String) {
        setSearchQuery(searchQuery, it)
    }

    private val searchQuery: MutableState<String>

    constructor(searchQuery: MutableState<String>) {
        this.searchQuery = searchQuery
    }

}
