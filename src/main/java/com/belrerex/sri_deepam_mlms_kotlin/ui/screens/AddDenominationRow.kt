package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem

// ─────────────────────────────────────────────────────────────────────────────
// Denomination row
fun AddDenominationRow(
    denominationRows: List<DenomRowItem>,
    onDenominationRowsChange: (List<DenomRowItem>) -> Unit
): () -> Unit = {
    // Pick first denomination not already used, fallback to "100"
    val existingDenoms = denominationRows.map { it.denomination }
    val denominationOptions = listOf("500", "200", "100", "50", "20", "10", "5", "Coins")
    val nextDenom = denominationOptions.firstOrNull { it !in existingDenoms } ?: "100"
    onDenominationRowsChange(
        denominationRows + DenomRowItem(System.currentTimeMillis(), nextDenom, "0")
    )
}
