/*
 * Sends each new search text straight to setDivisionBranchSearch, together with the held search
 * state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

private class DirectorySearchQueryChanged(
    private val divisionBranchSearch: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setDivisionBranchSearch(divisionBranchSearch, it)
    }
}
