/*
 * A zero-argument callback that hands its captured group and dialog state to
 * setConfirmGroupStatusDialog each time it is invoked.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group

internal class ConfirmGroupStatusAction(
    private val group: Group,
    private val confirmGroupStatusDialog: MutableState<Group?>,
) : Function0<Unit> {
    override fun invoke() {
        setConfirmGroupStatusDialog(confirmGroupStatusDialog, group)
    }
}
