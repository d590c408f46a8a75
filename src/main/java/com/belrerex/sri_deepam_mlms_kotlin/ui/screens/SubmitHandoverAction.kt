package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem

// ─────────────────────────────────────────────────────────────────────────────
// Submit handover action
// ─────────────────────────────────────────────────────────────────────────────
fun SubmitHandoverAction(
    onSubmitHandover: (Double, List<DenomRowItem>, String) -> Unit,
    totalHandoverAmount: Double,
    denominationRows: List<DenomRowItem>,
    handoverRemarks: String
): () -> Unit = {
    onSubmitHandover(totalHandoverAmount, denominationRows, handoverRemarks)
}
