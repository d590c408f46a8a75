/*
 * Clears the closed-loan receipt when invoked, acting as a no-argument callback that sets the
 * shared receipt state to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanCloseResponse

internal class ClearClosedReceipt(
                    private val closedSuccessReceipt: MutableState<LoanCloseResponse?>
                ) : Function0<Unit> {
    override fun invoke() {
        closedSuccessReceipt.value = null
    }
}
