package com.belrerex.sri_deepam_mlms_kotlin.data.model

// ── Request bodies ───────────────────────────────────────────
data class ExpenseRequest(
    val branchId: Long,
    val category: String,
    val amount: Double,
    val description: String? = null,
    val expenseDate: String? = null
)
