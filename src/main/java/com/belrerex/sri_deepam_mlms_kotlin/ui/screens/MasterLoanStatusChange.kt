/*
 * Wraps the master loan status state as a String callback that forwards each value to
 * setMasterLoanStatus.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class MasterLoanStatusChange(
    private val masterLoanStatus: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setMasterLoanStatus(masterLoanStatus, it)
    }
}
