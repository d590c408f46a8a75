/*
 * A no-argument callback that sets the shared full-table state to ReportModule.MEMBERS; the state
 * is nullable, but this class never resets it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowFullTableForMembers : () -> Unit {
    override fun invoke() {
        setViewingFullTableFor(viewingFullTableFor, ReportModule.MEMBERS)
    }

    private val viewingFullTableFor: MutableState<ReportModule?>

    constructor(viewingFullTableFor: MutableState<ReportModule?>) {
        this.viewingFullTableFor = viewingFullTableFor
    }

}
