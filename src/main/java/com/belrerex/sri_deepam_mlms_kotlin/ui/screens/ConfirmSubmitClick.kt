/*
 * Gathers the form's state at the moment of the click and hands it to onSubmit as three values:
 * the selected targets, the cash to settle and the denomination breakdown. The state holders are
 * read only inside invoke, so each submit sees the latest selection and inputs.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenominationBreakdown

internal class ConfirmSubmitClick(
    private val centreTargets: List<CollectionTarget>,
    private val calculatedCash: Double,
    private val onSubmit: (List<CollectionTarget>, Double, List<DenominationBreakdown>) -> Unit,
    private val selectedMemberIds: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Boolean>,
    private val cashInputStr: MutableState<String>,
    private val denomRows: MutableState<List<DenomRowItem>>
) {
    operator fun invoke() {
    // Selection is keyed by member id, falling back to installment id
    val selectedTargets = centreTargets.filter { selectedMemberIds[it.memberId ?: it.installmentId ?: 0] == true }
    // Empty or non-numeric input, such as "abc", submits calculatedCash instead.
    val settleCash    = cashInputStr.value.toDoubleOrNull() ?: calculatedCash
    val denomBreakdown = denomRows.value.mapNotNull { row ->
        val qty = row.quantity.toIntOrNull() ?: 0
        // Rows whose quantity is blank, non-numeric, zero or negative are left out of the
        // breakdown.
        if (qty > 0) {
            // For "Coins" the amount is just the quantity; other labels are parsed as face values,
            // so "500" × 3 gives 1500.0, and an unparseable label gives 0.0.
            val multiplier = if (row.denomination == "Coins") 1.0 else row.denomination.toDoubleOrNull() ?: 0.0
            DenominationBreakdown(row.denomination, qty, qty * multiplier)
        } else null
    }
        onSubmit(selectedTargets, settleCash, denomBreakdown)
    }
}
