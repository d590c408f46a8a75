/*
 * A no-argument callback that always passes the fixed view mode "centre_wise" to onViewModeChange.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal class ViewCentreWiseAction(
    private val onViewModeChange: (String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        onViewModeChange("centre_wise")
    }
}
