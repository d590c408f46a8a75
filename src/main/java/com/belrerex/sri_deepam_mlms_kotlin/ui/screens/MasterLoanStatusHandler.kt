/*
 * Stores the chosen master loan status. A null choice falls back to "ALL", so the state never
 * holds null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class MasterLoanStatusHandler(
    private val localMasterLoanStatusDelegate: MutableState<String>
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        localMasterLoanStatusDelegate.value = it ?: "ALL"
    }
}
