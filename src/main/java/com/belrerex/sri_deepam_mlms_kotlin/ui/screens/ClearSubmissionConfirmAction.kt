/*
 * A no-argument callback object that clears the pending submission confirmation state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget

internal class ClearSubmissionConfirmAction(

    private val targetForSubmissionConfirm: MutableState<Triple<CollectionTarget, Double, Long>?>

) : Function0<Unit> {

    override fun invoke() {

        // Compose recomposes whatever reads this state once it is set to null.
        targetForSubmissionConfirm.value = null

    }

}
