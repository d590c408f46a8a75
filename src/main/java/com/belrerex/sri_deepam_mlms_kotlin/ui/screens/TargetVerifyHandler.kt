package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget

/** Stores the tapped target and its amount as the one to verify. */
internal class TargetVerifyHandler(
    private val targetToVerify: MutableState<Pair<CollectionTarget, Double>?>,
) : (CollectionTarget, Double) -> Unit {
    /**
     * Nothing is sent here; a non-null pair marks a pending verification, and replacing it drops
     * any earlier target.
     */
    override fun invoke(t: CollectionTarget, exactAmount: Double) {
        targetToVerify.value = t to exactAmount
    }
}
