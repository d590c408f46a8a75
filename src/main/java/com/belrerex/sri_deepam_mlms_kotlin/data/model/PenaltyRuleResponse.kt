/*
 * Repeats the request fields and adds the rule id, the product name and the creation time. The
 * creation time is kept as text, and it and the product name may be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class PenaltyRuleResponse(
    val id: Int,
    val loanProductId: Int,
    val loanProductName: String?,
    val name: String,
    val description: String?,
    val calculationType: String,
    val value: Double,
    val gracePeriodDays: Int?,
    val active: Boolean,
    val createdAt: String?
)
