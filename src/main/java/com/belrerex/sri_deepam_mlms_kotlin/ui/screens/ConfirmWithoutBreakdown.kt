/*
 * Wraps a four-argument confirm callback as a no-argument function that forwards the captured
 * pending targets, submitted targets and total, so a caller can trigger confirmation later without
 * supplying a denomination breakdown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenominationBreakdown

class ConfirmWithoutBreakdown(
    private val onConfirm: (
        List<CollectionTarget>,
        List<CollectionTarget>,
        Long,
        List<DenominationBreakdown>,
    ) -> Unit,
    private val pendingTargets: List<CollectionTarget>,
    private val submittedTargets: List<CollectionTarget>,
    private val exactTotalAmount: Long,
) : Function0<Unit> {
    override fun invoke() {
        // The empty list stands for "no breakdown"; the other three values reach the callback
        // exactly as captured.
        onConfirm(pendingTargets, submittedTargets, exactTotalAmount, emptyList())
    }
}
