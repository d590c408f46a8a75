/*
 * Holds one expense record as an immutable value with generated equality, hashing and copy.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only id, branchId, category, amount and status must be given; every other field defaults to
 * null, and dates stay plain strings.
 */
data class ExpenseResponse(
    val id: Long,
    val branchId: Long,
    val branchName: String? = null,
    val category: String,
    val amount: Double,
    val description: String? = null,
    val billUrl: String? = null,
    val expenseDate: String? = null,
    val enteredByUsername: String? = null,
    val status: String,
    val approvedByUsername: String? = null,
    val approvedAt: String? = null,
    val remarks: String? = null,
    val createdAt: String? = null
)
